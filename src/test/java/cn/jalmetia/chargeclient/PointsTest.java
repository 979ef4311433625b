/*
 * Opens the points screen for member 1 and checks the balance, the list of ways to earn, paging of
 * the history and the rules link. Each idle scroll state report loads more rows: from ten to
 * eleven, then twelve, and one more reports that nothing is left. It also checks that the colour
 * marking points covers the number even when a goods name holds the unit character.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.HelperActivity;
import cn.jalmetia.chargeclient.ui.PointsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen keeps every row laid out, so getChildAt reaches row 11 and the last visible
 * position can match the count.
 */
@Config(qualifiers = "h1600dp")
public class PointsTest extends ShopTest {

	@Test
	public void pointsShowHistoryNineAtATimeAndRules() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointsActivity.class).putExtra("userid", "1");
		PointsActivity a = Robolectric.buildActivity(PointsActivity.class, intent).setup().get();
		ListView history = (ListView) a.findViewById(R.id.list_score_history);
		// header + rows shown, after each scroll to the end: nine of the first page, its tenth, the second page
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 10);
		waitFor(() -> "300个".equals(((TextView) a.findViewById(R.id.score_layout_text2)).getText().toString()));
		assertEquals(2, ((ListView) a.findViewById(R.id.list_score_add)).getAdapter().getCount());

		AbsListView.OnScrollListener scroll = shadowOf(history).getOnScrollListener();
		// Each idle report plays a scroll to the end; the wait also requires the new last row to
		// be visible.
		for (int rows = 11; rows <= 12; rows++) {
			final int n = rows;
			scroll.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> history.getAdapter().getCount() == n && history.getLastVisiblePosition() == n - 1);
		}
		assertEquals("兑换 纪念徽章 消费积分10个", ((TextView) history.getChildAt(11).findViewById(R.id.item_score_content)).getText().toString());
		// a name holding the unit character "个": the second colour still marks the points alone
		Spanned row = (Spanned) ((TextView) history.getChildAt(8).findViewById(R.id.item_score_content)).getText();
		assertEquals("兑换 两个装鼠标垫 消费积分10个", row.toString());
		// The second colour span must cover the points: in 兑换 两个装鼠标垫 消费积分10个 it covers 10, not
		// text near the 个 inside the name.
		ForegroundColorSpan points = row.getSpans(0, row.length(), ForegroundColorSpan.class)[1];
		assertEquals("10", row.subSequence(row.getSpanStart(points), row.getSpanEnd(points)).toString());
		scroll.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A third idle report after twelve rows finds no more and shows a toast.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.score_rule).performClick();
		// The rules link starts HelperActivity.
		assertEquals(HelperActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
