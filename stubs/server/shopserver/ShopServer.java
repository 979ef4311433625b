/*
 * Stand-in for the shop's server: the XML-over-HTTP service the app reaches at
 * http://api.service.example/service/ (and the collect URL of DetailInfoActivity). It holds the
 * shop in memory, loaded from shop.xml beside this file, answers each request the app sends with
 * the <response> the app's Response bean reads, and changes its state as requests come. It
 * listens on 127.0.0.1; the app's hosts reach it through the JVM's proxy settings
 * (http.proxyHost/http.proxyPort), so request URIs may be absolute URLs. Payments are not rebuilt:
 * orders and gift freight stay unpaid.
 *
 * Run from the repository root:
 *   javac -d /tmp/srv stubs/server/shopserver/*.java && java -cp /tmp/srv shopserver.ShopServer 8080
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShopServer {
	/** Free-user history page size (the app shows nine of a page, the rest on the next scroll). */
	private static final int PAGE_SIZE = 10;
	/** Detail id prefixes by data type, and the kind of record each is kept as. */
	private static final List<String> TYPES = Arrays.asList("", "tw", "sp", "zp", "zh", "qy", "gq");
	private static final String[] KINDS = { "", "content", "product", "joinus", "content", "content", "supply" };

	private final HttpServer server;
	/** Records by kind (element name in shop.xml); each record is its attributes. */
	private final Map<String, List<Map<String, String>>> shop = new HashMap<String, List<Map<String, String>>>();
	private int serial = 1000;

	public ShopServer(int port) throws Exception {
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex));
	}

	public void start() {
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.start();
		System.out.println("shop server on 127.0.0.1:" + s.port());
	}

	// ---- for tests ----

	/** The content version clientInit compares the app's one with. */
	public synchronized void setContentVersion(int version) {
		all("client").get(0).put("contentVersionNo", "" + version);
	}

	/** A copy of the first record of a kind with the given field values, or null. */
	public synchronized Map<String, String> record(String kind, String... fieldsAndValues) {
		Map<String, String> r = find(kind, fieldsAndValues);
		return r == null ? null : new LinkedHashMap<String, String>(r);
	}

	// ---- data ----

	private void load() throws Exception {
		InputStream in = ShopServer.class.getResourceAsStream("shop.xml");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/shopserver/shop.xml"));
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		in.close();
		for (Element e : children(root)) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				r.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			}
			all(e.getTagName()).add(r);
		}
	}

	private List<Map<String, String>> all(String kind) {
		List<Map<String, String>> list = shop.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			shop.put(kind, list);
		}
		return list;
	}

	/** Records of a kind whose fields have the given values (name, value, name, value...). */
	private List<Map<String, String>> where(String kind, String... kv) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : all(kind)) {
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				match &= kv[i + 1] != null && kv[i + 1].equals(r.get(kv[i]));
			}
			if (match) {
				found.add(r);
			}
		}
		return found;
	}

	private Map<String, String> find(String kind, String... kv) {
		List<Map<String, String>> found = where(kind, kv);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The content, product, job or supply record of a detail id such as sp_12 or tw_3. */
	private Map<String, String> item(String id) {
		int type = type(id);
		return type < 1 ? null : find(KINDS[type], "id", id);
	}

	private static int type(String id) {
		return id == null || id.lastIndexOf('_') < 0 ? -1 : TYPES.indexOf(id.substring(0, id.lastIndexOf('_')));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean same(BigDecimal amount, String text) {
		try {
			return amount.compareTo(new BigDecimal(text.trim())) == 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static String money(BigDecimal amount) {
		return amount.stripTrailingZeros().toPlainString();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private String newNumber() {
		return now("yyyyMMddHHmmss") + (++serial);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			Map<String, String> p = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			Element body = body(ex.getRequestBody(), p);
			String path = ex.getRequestURI().getPath();
			int at = path.indexOf("/service/");
			reply = at < 0 ? null : answer(path.substring(at + 9), p, body);
			if (reply == null) {
				status = 404;
				reply = "not found";
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] out = reply.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Parses a posted <parent><name>value</name>...</parent>: its leaf children go into p. */
	private static Element body(InputStream in, Map<String, String> p) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		if (bytes.size() == 0) {
			return null;
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
		for (Element e : children(root)) {
			if (children(e).isEmpty()) {
				p.put(e.getTagName(), e.getTextContent());
			}
		}
		return root;
	}

	private static List<Element> children(Node parent) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	/** Text of the first element of that name under e. */
	private static String first(Element e, String name) {
		NodeList nodes = e.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private synchronized String answer(String api, Map<String, String> p, Element body) {
		String memberId = p.get("memUserId");
		switch (api) {
		case "clientInfo/v1006/clientInit.xml":
			return clientInit(p.get("contentVersionNo"));
		case "adver/indexAdver.xml":
			return ok(list("advers", "adver", all("adver")));
		case "dscolumns/getDsColumnsList.xml":
			return ok(list("firstColumns", "column", all("column")));
		case "recommend/getRecommendList.xml":
			return recommendations();
		case "content/contentList.xml":
			return contentList(p.get("columnId"));
		case "content/contentInfo.xml":
			return contentInfo(p.get("id"));
		case "content/v1003/commodityInfo.xml":
			return commodityInfo(p.get("id"), p.get("proviceName"));
		case "shpcrt/v1003/ishpcrt.xml":
			return addToCart(p.get("memberUserId"), p.get("commodityId"), num(p.get("commodityCount")));
		case "frght/v1003/qfrght.xml":
			return freightQuote(p.get("proviceName"), body);
		case "order/v1003/iordfrm.xml":
			return submitOrder(p, body);
		case "order/v1001/qordfrmlst.xml":
			return orders(where("order", "memberId", memberId));
		case "order/v1003/qordfrm.xml":
			return orders(where("order", "memberId", memberId, "orderNo", p.get("orderNo")));
		case "gds/v1003/qgdslst.xml":
			return ok(list("goods", "goods", where("goods", "memberId", memberId)));
		case "gds/v1003/igds.xml":
		case "gds/v1003/ugds.xml":
			return saveAddress(memberId, p);
		case "gds/v1001/ugds4def.xml":
			return defaultAddress(memberId, p.get("id"));
		case "member/v1002/login.xml":
			return login(p.get("name"), p.get("password"));
		case "member/updateMember.xml":
			return updateMember(p.get("id"), p.get("email"), p.get("phone"));
		case "member/updateMemberPassword.xml":
			return updatePassword(p.get("id"), p.get("oldPwd"), p.get("pwd"));
		case "member/findPassword.xml":
			return reply(find("member", "email", p.get("email")) != null ? 1 : 2, true, null, "");
		case "collects/addcollect.xml":
			return collect(p);
		case "collects/mycollects.xml":
			return collects(p.get("userId"));
		case "feedback/add.xml":
			return keep("feedback", p.get("userId"), p.get("content"), true);
		case "msg/mymsgs.xml":
			return ok(list("messages", "message", where("message", "memberId", p.get("userId"))));
		case "msg/add.xml":
			return keep("message", p.get("userId"), p.get("content"), false);
		case "help/v1002/qcstmhlplst.xml":
			StringBuilder titles = new StringBuilder("<news>");
			for (Map<String, String> h : all("help")) {
				rec(titles, "news", h, "id", "title");
			}
			return ok(titles.append("</news>"));
		case "help/v1002/qcstmhlp.xml":
			return ok(list("news", "news", where("help", "id", p.get("id"))));
		case "frpro/v1002/qfrprolstp.xml":
			return gifts();
		case "frpro/v1003/qfrpro.xml":
			return giftDetail(p.get("id"), p.get("proviceName"));
		case "frpro/v1002/cfrpro.xml":
			return reply(claimCode(p.get("memUserId"), p.get("freeProductId"), p.get("expensePoints")), true, null, "");
		case "frpro/v1003/ifrpro.xml":
			return claimGift(p);
		case "frpro/v1003/qmyfrprolst.xml":
			return ok(list("freeUsers", "freeUser", newestFirst(where("freeUser", "memberId", memberId))));
		case "frpro/v1002/qmyfrusrlstp.xml":
			return freeUserPage(memberId, Math.max(1, num(p.get("page"))));
		case "pnt/v1002/qpntlglst.xml":
			return points(memberId);
		default:
			return null;
		}
	}

	// ---- replies ----

	private static String reply(int code, boolean result, String msg, CharSequence inner) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		el(sb, "code", code);
		el(sb, "result", result);
		el(sb, "msg", msg);
		return sb.append(inner).append("</response>").toString();
	}

	private static String ok(CharSequence inner) {
		return reply(1, true, null, inner);
	}

	private static void el(StringBuilder sb, String tag, Object value) {
		if (value != null) {
			String v = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('<').append(tag).append('>').append(v).append("</").append(tag).append('>');
		}
	}

	/** <tag> with the record's fields (only the named ones when given) as elements, still open. */
	private static StringBuilder open(StringBuilder sb, String tag, Map<String, String> r, String... keys) {
		sb.append('<').append(tag).append('>');
		for (String k : keys.length > 0 ? Arrays.asList(keys) : r.keySet()) {
			el(sb, k, r.get(k));
		}
		return sb;
	}

	private static StringBuilder rec(StringBuilder sb, String tag, Map<String, String> r, String... keys) {
		return open(sb, tag, r, keys).append("</").append(tag).append('>');
	}

	/** A list element; left out when empty, as the app reads an absent list as none. */
	private static StringBuilder list(String tag, String entry, List<Map<String, String>> records) {
		StringBuilder sb = new StringBuilder();
		if (!records.isEmpty()) {
			sb.append('<').append(tag).append('>');
			for (Map<String, String> r : records) {
				rec(sb, entry, r);
			}
			sb.append("</").append(tag).append('>');
		}
		return sb;
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> records) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(records);
		java.util.Collections.reverse(list);
		return list;
	}

	// ---- client and contents ----

	/** Client info, columns, menus and guides, only when the shop's content version is newer. */
	private String clientInit(String asked) {
		Map<String, String> client = all("client").get(0);
		if (num(client.get("contentVersionNo")) <= num(asked)) {
			return reply(0, true, null, "");
		}
		StringBuilder sb = rec(new StringBuilder(), "clientInfo", client);
		sb.append(list("columns", "column", all("column")));
		sb.append(list("menus", "menu", all("menu")));
		sb.append("<guides>");
		for (Map<String, String> g : all("guide")) {
			el(sb, "guide", g.get("url"));
		}
		return ok(sb.append("</guides>"));
	}

	/** A detail item as a list entry (News): id, title, picture, content, column and data type. */
	private static Map<String, String> news(Map<String, String> item) {
		Map<String, String> n = new LinkedHashMap<String, String>();
		n.put("id", item.get("id"));
		n.put("title", item.get("title"));
		String pict = item.get("pictUrl") != null ? item.get("pictUrl") : item.get("pictureUrl");
		n.put("pictUrl", pict != null ? pict : item.get("pictureURL"));
		n.put("content", item.get("intro") != null ? item.get("intro") : item.get("content"));
		n.put("columnId", item.get("columnId"));
		n.put("dataType", "" + type(item.get("id")));
		return n;
	}

	private String recommendations() {
		StringBuilder sb = new StringBuilder("<recommendList>");
		for (Map<String, String> r : all("recommend")) {
			open(sb, "recommend", r, "title").append("<mList>");
			for (String id : r.get("ids").split(",")) {
				Map<String, String> item = item(id);
				if (item != null) {
					rec(sb, "news", news(item));
				}
			}
			sb.append("</mList></recommend>");
		}
		return ok(sb.append("</recommendList>"));
	}

	private String contentList(String columnId) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (String kind : new String[] { "content", "product", "joinus", "supply" }) {
			for (Map<String, String> r : where(kind, "columnId", columnId)) {
				items.add(news(r));
			}
		}
		return ok(list("news", "news", items));
	}

	/** Detail of a job (zp), supply (gq) or plain content (tw, zh, qy). */
	private String contentInfo(String id) {
		Map<String, String> item = item(id);
		int type = type(id);
		if (item == null || type == 2) {
			return reply(0, false, null, "");
		}
		if (type == 3 || type == 6) {
			return ok(rec(new StringBuilder(), type == 3 ? "joinus" : "supply", item));
		}
		return ok(rec(new StringBuilder("<news>"), "news", item).append("</news>"));
	}

	/** Freight template (its price for one piece to the province) and where it ships from. */
	private StringBuilder shipping(String templateId, String province) {
		StringBuilder sb = new StringBuilder("<freightTemplate>");
		Map<String, String> t = find("freightTemplate", "id", templateId);
		BigDecimal single = freight(templateId, 1, province);
		el(sb, "singlePrice", single == null ? null : money(single));
		sb.append("</freightTemplate>");
		return t == null ? sb : rec(sb, "shippingAddr", t, "proviceName", "cityName");
	}

	private String commodityInfo(String id, String province) {
		Map<String, String> product = find("product", "id", id);
		if (product == null) {
			return reply(0, false, null, "");
		}
		StringBuilder sb = rec(new StringBuilder(), "product", product);
		return ok(sb.append(shipping(product.get("freightTemplateId"), province)));
	}

	// ---- freight, cart and orders ----

	/** First piece plus each further piece, at the template's price for the province (if it has one). */
	private BigDecimal freight(String templateId, int pieces, String province) {
		Map<String, String> t = find("freightTemplate", "id", templateId);
		if (t == null) {
			return null;
		}
		Map<String, String> area = find("freightArea", "templateId", templateId, "province", province);
		Map<String, String> price = area != null ? area : t;
		if (pieces <= 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(price.get("first")).add(new BigDecimal(price.get("next")).multiply(new BigDecimal(pieces - 1)));
	}

	/** Freight of pieces counted by template; null when a template is unknown. */
	private BigDecimal freight(Map<String, Integer> piecesByTemplate, String province) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> e : piecesByTemplate.entrySet()) {
			BigDecimal f = freight(e.getKey(), e.getValue(), province);
			if (f == null) {
				return null;
			}
			sum = sum.add(f);
		}
		return sum;
	}

	private static boolean saleable(Map<String, String> product) {
		return "1".equals(product.get("forSale")) && !"2".equals(product.get("offFlag")) && !"2".equals(product.get("saleFlag"));
	}

	private String addToCart(String memberId, String commodityId, int count) {
		Map<String, String> product = find("product", "id", commodityId);
		if (find("member", "id", memberId) == null || count < 1) {
			return reply(0, false, null, "");
		}
		if (product == null || !saleable(product)) {
			return reply(-3, true, null, "");
		}
		Map<String, String> line = find("cart", "memberId", memberId, "commodityId", commodityId);
		int wanted = count + (line == null ? 0 : num(line.get("commodityCount")));
		if (wanted > num(product.get("num"))) {
			return reply(-2, true, null, "");
		}
		if (line == null) {
			line = new LinkedHashMap<String, String>();
			line.put("memberId", memberId);
			line.put("commodityId", commodityId);
			all("cart").add(line);
		}
		line.put("commodityCount", "" + wanted);
		StringBuilder sb = new StringBuilder("<shoppingCart>");
		for (Map<String, String> l : where("cart", "memberId", memberId)) {
			open(sb, "shoppingCart", l, "commodityId", "commodityCount");
			rec(sb, "commodity", find("product", "id", l.get("commodityId"))).append("</shoppingCart>");
		}
		return ok(sb.append("</shoppingCart>"));
	}

	/** Freight of <commodity> lines (freightTemplateId, num) to a province, as msg. */
	private String freightQuote(String province, Element body) {
		Map<String, Integer> pieces = new LinkedHashMap<String, Integer>();
		for (Element c : body == null ? new ArrayList<Element>() : children(body)) {
			if ("commodity".equals(c.getTagName())) {
				String t = first(c, "freightTemplateId");
				pieces.put(t, num(first(c, "num")) + (pieces.containsKey(t) ? pieces.get(t) : 0));
			}
		}
		BigDecimal freight = freight(pieces, province);
		return freight == null ? reply(0, false, null, "") : reply(1, true, money(freight), "");
	}

	/**
	 * Checks an order against the shop (codes as OrderSettlementActivity reads them: -2 stock,
	 * -3 not for sale, -4 price, -5 count below one, -6 count over 99, -7 freight, -8 goods total),
	 * then keeps it unpaid, takes the stock and empties those cart lines.
	 */
	private String submitOrder(Map<String, String> p, Element body) {
		String memberId = p.get("memUserId");
		Map<String, String> address = find("goods", "id", p.get("goodsId"), "memberId", memberId);
		NodeList lines = body == null ? null : body.getElementsByTagName("formCommodity");
		if (find("member", "id", memberId) == null || address == null || lines == null || lines.getLength() == 0) {
			return reply(0, false, null, "");
		}
		BigDecimal goods = BigDecimal.ZERO;
		Map<String, Integer> pieces = new LinkedHashMap<String, Integer>();
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i < lines.getLength(); i++) {
			Element line = (Element) lines.item(i);
			String id = first(line, "comId");
			int n = num(first(line, "num"));
			Map<String, String> product = find("product", "id", id);
			if (n < 1) {
				return reply(-5, true, null, "");
			}
			if (n > 99) {
				return reply(-6, true, null, "");
			}
			if (product == null || !saleable(product)) {
				return reply(-3, true, "-3,不可销售," + id, "");
			}
			if (n > num(product.get("num"))) {
				return reply(-2, true, "-2,库存不足," + id + ",:" + product.get("num"), "");
			}
			if (!same(new BigDecimal(product.get("price")), first(line, "comPrice"))) {
				return reply(-4, true, null, "");
			}
			goods = goods.add(new BigDecimal(product.get("memberPrice")).multiply(new BigDecimal(n)));
			String t = product.get("freightTemplateId");
			pieces.put(t, n + (pieces.containsKey(t) ? pieces.get(t) : 0));
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("comId", id);
			item.put("comName", product.get("title"));
			item.put("num", "" + n);
			item.put("comPrice", product.get("price"));
			item.put("pictureUrl", product.get("pictureUrl"));
			items.add(item);
		}
		BigDecimal freight = freight(pieces, address.get("provinceName"));
		if (freight == null || !same(freight, p.get("freight"))) {
			return reply(-7, true, null, "");
		}
		if (!same(goods, p.get("commoditiesPrice"))) {
			return reply(-8, true, null, "");
		}
		if (!same(goods.add(freight), p.get("price"))) {
			return reply(-4, true, null, "");
		}
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("memberId", memberId);
		order.put("orderNo", newNumber());
		order.put("flag", "1");
		for (String k : new String[] { "payType", "payName", "price", "commoditiesPrice", "freight", "sendType", "orderMemo", "goodsId" }) {
			order.put(k, p.get(k));
		}
		order.put("formDate", now("yyyy-MM-dd'T'HH:mm:ss"));
		all("order").add(order);
		for (Map<String, String> item : items) {
			Map<String, String> product = find("product", "id", item.get("comId"));
			product.put("num", "" + (num(product.get("num")) - num(item.get("num"))));
			all("cart").removeAll(where("cart", "memberId", memberId, "commodityId", item.get("comId")));
			item.put("orderNo", order.get("orderNo"));
			all("orderItem").add(item);
		}
		return ok(rec(new StringBuilder("<orders>"), "order", order).append("</orders>"));
	}

	/** Orders, newest first, each with its address (while it exists) and its items. */
	private String orders(List<Map<String, String>> orders) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> o : newestFirst(orders)) {
			open(sb, "order", o);
			sb.append(list("goods", "goods", where("goods", "id", o.get("goodsId"), "memberId", o.get("memberId"))));
			sb.append(list("formCommodity", "formCommodity", where("orderItem", "orderNo", o.get("orderNo"))));
			sb.append("</order>");
		}
		return ok(sb.length() == 0 ? sb : sb.insert(0, "<orders>").append("</orders>"));
	}

	// ---- addresses ----

	/** Adds an address (no id) or changes the member's address of that id; code 2 when incomplete. */
	private String saveAddress(String memberId, Map<String, String> p) {
		Map<String, String> address = p.get("id") == null ? new LinkedHashMap<String, String>()
				: find("goods", "id", p.get("id"), "memberId", memberId);
		if (find("member", "id", memberId) == null || address == null) {
			return reply(2, true, null, "");
		}
		for (String k : new String[] { "name", "phone", "address" }) {
			if (p.get(k) == null || p.get(k).trim().length() == 0) {
				return reply(2, true, null, "");
			}
		}
		if (address.isEmpty()) {
			address.put("id", "" + (++serial));
			address.put("memberId", memberId);
			address.put("isDefault", "0");
			all("goods").add(address);
		}
		for (String k : new String[] { "name", "phone", "address", "postalCode", "provinceId", "cityId", "provinceName", "cityName" }) {
			address.put(k, p.get(k));
		}
		if ("1".equals(p.get("isDefault"))) {
			return defaultAddress(memberId, address.get("id"));
		}
		return reply(1, true, null, "");
	}

	private String defaultAddress(String memberId, String id) {
		if (find("goods", "id", id, "memberId", memberId) == null) {
			return reply(2, true, null, "");
		}
		for (Map<String, String> g : where("goods", "memberId", memberId)) {
			g.put("isDefault", id.equals(g.get("id")) ? "1" : "0");
		}
		return reply(1, true, null, "");
	}

	// ---- members ----

	/** 1 with the member, 2 no such name, 3 wrong password. */
	private String login(String name, String password) {
		Map<String, String> m = find("member", "name", name);
		if (m == null) {
			return reply(2, false, null, "");
		}
		if (!m.get("password").equals(password)) {
			return reply(3, false, null, "");
		}
		Map<String, String> member = new LinkedHashMap<String, String>(m);
		member.remove("password");
		return ok(rec(new StringBuilder(), "member", member));
	}

	/** 1 changed, 2 the email belongs to another member. */
	private String updateMember(String id, String email, String phone) {
		Map<String, String> m = find("member", "id", id);
		Map<String, String> owner = find("member", "email", email);
		if (m == null || (owner != null && owner != m)) {
			return reply(2, false, null, "");
		}
		m.put("email", email);
		m.put("phone", phone);
		return ok("");
	}

	/** The new password replaces the old one for later logins, when the old one given is right. */
	private String updatePassword(String id, String oldPassword, String password) {
		Map<String, String> m = find("member", "id", id);
		if (m == null || !m.get("password").equals(oldPassword) || password == null || password.trim().length() == 0) {
			return reply(0, false, null, "");
		}
		m.put("password", password);
		return ok("");
	}

	/** 1 collected, 2 no such member, 3 collected before. */
	private String collect(Map<String, String> p) {
		String memberId = p.get("userId");
		if (find("member", "id", memberId) == null) {
			return reply(2, true, null, "");
		}
		if (find("collect", "memberId", memberId, "infoId", p.get("infoId")) != null) {
			return reply(3, true, null, "");
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("memberId", memberId);
		c.put("infoId", p.get("infoId"));
		c.put("infoType", p.get("infoType"));
		c.put("infoTitle", p.get("infoTitle"));
		all("collect").add(c);
		return reply(1, true, null, "");
	}

	/** The member's collections as list entries: id and title of each collected item. */
	private String collects(String memberId) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : where("collect", "memberId", memberId)) {
			Map<String, String> n = new LinkedHashMap<String, String>();
			n.put("id", c.get("infoId"));
			n.put("title", c.get("infoTitle"));
			items.add(n);
		}
		return ok(list("news", "news", items));
	}

	/**
	 * Keeps a feedback or a message as it comes: 1 kept; 2 for an empty text, or an unknown member
	 * (feedback may also come from no member, id 0).
	 */
	private String keep(String kind, String memberId, String content, boolean anyone) {
		boolean allowed = find("member", "id", memberId) != null || (anyone && "0".equals(memberId));
		if (!allowed || content == null || content.trim().length() == 0) {
			return reply(2, true, null, "");
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("memberId", memberId);
		r.put("content", content);
		all(kind).add(r);
		return reply(1, true, null, "");
	}

	private String points(String memberId) {
		Map<String, String> m = find("member", "id", memberId);
		if (m == null) {
			return reply(0, false, null, "");
		}
		StringBuilder sb = list("pointLogs", "pointLog", newestFirst(where("pointLog", "memberId", memberId)));
		return ok(rec(sb, "member", m, "id", "points"));
	}

	// ---- gifts ----

	/** A gift as the app reads it, with isOutDate from its effective time. */
	private static Map<String, String> gift(Map<String, String> g) {
		Map<String, String> out = new LinkedHashMap<String, String>(g);
		out.put("isOutDate", g.get("effectiveTime").compareTo(now("yyyy-MM-dd'T'HH:mm:ss")) < 0 ? "1" : "0");
		return out;
	}

	private String gifts() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : all("gift")) {
			list.add(gift(g));
		}
		return ok(list("gifts", "gift", list));
	}

	private String giftDetail(String id, String province) {
		Map<String, String> g = find("gift", "id", id);
		if (g == null) {
			return reply(-3, false, null, "");
		}
		StringBuilder sb = rec(new StringBuilder("<gifts>"), "gift", gift(g)).append("</gifts>");
		return ok(sb.append(shipping(g.get("freightTemplateId"), province)));
	}

	/**
	 * Whether the member may claim the gift: 1 yes, -2 claimed before, -3 no such gift, -4 expired,
	 * -5 points asked differ from the gift's, -6 none left, -7 too few points; 0 no such member.
	 */
	private int claimCode(String memberId, String giftId, String expensePoints) {
		Map<String, String> m = find("member", "id", memberId);
		Map<String, String> g = find("gift", "id", giftId);
		if (m == null) {
			return 0;
		}
		if (g == null) {
			return -3;
		}
		if ("1".equals(gift(g).get("isOutDate"))) {
			return -4;
		}
		if (find("freeUser", "memberId", memberId, "giftId", giftId) != null) {
			return -2;
		}
		if (num(g.get("stock")) <= 0) {
			return -6;
		}
		if (expensePoints == null || num(g.get("points")) != num(expensePoints)) {
			return -5;
		}
		return num(m.get("points")) < num(g.get("points")) ? -7 : 1;
	}

	/**
	 * Claims a gift to one of the member's addresses: the claim (freight from the gift's template
	 * to that address, unpaid when above zero) is returned for every code but 0 and a missing gift; on 1 it is kept, the
	 * stock and the member's points go down, and msg is the points left.
	 */
	private String claimGift(Map<String, String> p) {
		String memberId = p.get("memUserId");
		Map<String, String> address = find("goods", "id", p.get("goodsId"), "memberId", memberId);
		int code = address == null ? 0 : claimCode(memberId, p.get("freeProductId"), p.get("expensePoints"));
		Map<String, String> g = find("gift", "id", p.get("freeProductId"));
		if (code == 0 || g == null) {
			return reply(code, false, null, "");
		}
		BigDecimal freight = freight(g.get("freightTemplateId"), 1, address.get("provinceName"));
		freight = freight == null ? BigDecimal.ZERO : freight;
		Map<String, String> claim = new LinkedHashMap<String, String>();
		claim.put("memberId", memberId);
		claim.put("giftId", g.get("id"));
		claim.put("productName", g.get("productName"));
		claim.put("productIntro", g.get("productIntro"));
		claim.put("headImg", g.get("headImg"));
		claim.put("productNum", "1");
		claim.put("expensePoints", g.get("points"));
		claim.put("expenseTime", now("yyyy-MM-dd'T'HH:mm:ss"));
		claim.put("freight", money(freight));
		claim.put("payFlag", freight.signum() > 0 ? "0" : "1");
		claim.put("status", "0");
		claim.put("goodsId", address.get("id"));
		Map<String, String> m = find("member", "id", memberId);
		if (code == 1) {
			claim.put("orderNo", "FU" + newNumber());
			all("freeUser").add(claim);
			g.put("stock", "" + (num(g.get("stock")) - 1));
			m.put("points", "" + (num(m.get("points")) - num(g.get("points"))));
		}
		return reply(code, true, m.get("points"), rec(new StringBuilder("<freeUsers>"), "freeUser", claim).append("</freeUsers>"));
	}

	/** The member's claims, newest first, one page of PAGE_SIZE, with the total. */
	private String freeUserPage(String memberId, int page) {
		List<Map<String, String>> claims = newestFirst(where("freeUser", "memberId", memberId));
		int from = Math.min((page - 1) * PAGE_SIZE, claims.size());
		StringBuilder sb = new StringBuilder("<page>");
		el(sb, "total", claims.size());
		sb.append("</page>");
		return ok(sb.append(list("freeUsers", "freeUser", claims.subList(from, Math.min(from + PAGE_SIZE, claims.size())))));
	}
}
