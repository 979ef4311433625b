/*
 * A title-less dialog with two buttons, go_on_shopping and goto_shopping_cart, each of which
 * passes its click to a listener supplied from outside. onCreate inflates the layout and wires the
 * clicks, so the setters may run before or after the dialog is shown, as long as both run before a
 * button is pressed.
 */
package cn.jalmetia.chargeclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.jalmetia.chargeclient.fourgrid_103.R;

/**
 * 加入购物车成功后的对话框：继续购物 / 去购物车
 */
public class AddButtonCustomDialog extends Dialog {
	private GoOnShoppingClickListener goOnShoppingListener;
	private GotoShoppingcartClickListener gotoShoppingcartListener;

	public interface GoOnShoppingClickListener {
		void onclickListenr();
	}

	public interface GotoShoppingcartClickListener {
		void onclickListenr();
	}

	public AddButtonCustomDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_button_custom_dialog);
		findViewById(R.id.go_on_shopping).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither onClick checks for null, so each listener must be set before its button
				// is pressed; nothing here dismisses the dialog, so any dismiss has to come from
				// the listener.
				goOnShoppingListener.onclickListenr();
			}
		});
		findViewById(R.id.goto_shopping_cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShoppingcartListener.onclickListenr();
			}
		});
	}

	public void setOnGoOnShoppingClickListener(GoOnShoppingClickListener listener) {
		goOnShoppingListener = listener;
	}

	public void setOngotoShoppingCartClickListener(GotoShoppingcartClickListener listener) {
		gotoShoppingcartListener = listener;
	}
}
