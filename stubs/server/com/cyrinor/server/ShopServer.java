/*
 * Stand-in for the shop backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers the app's shop calls (P1-P15) and balance calls (W1, W2) of shared/PROTOCOL.md from the
 * data files in stubs/server/data/, and serves the images, the terms PDF and the payment page the
 * content points at. It takes no payment: orders stay unpaid unless a test sets them paid.
 */
package com.cyrinor.server;

import com.cyrinor.server.ShopStore.CustomerAccount;
import com.cyrinor.server.ShopStore.Order;
import com.cyrinor.server.ShopStore.ProviderAccount;
import com.cyrinor.server.ShopStore.Receipt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * The stub shop backend. Errors come as HTTP 200 with a non-zero statusCodeNumeric and a
 * customerMessage; only unknown paths get HTTP 404.
 */
public class ShopServer implements HttpHandler {

	private static final String TAG = ShopServer.class.getSimpleName();

	/** Minutes an e-mailed payment verification token stays valid. */
	public static final int VERIFY_MINUTES = 15;

	/** Order-detail polls an unpaid order answers pending before it fails. */
	public volatile int pendingPolls = 2;

	private final ShopStore mStore;
	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final SecureRandom mRandom = new SecureRandom();
	/** Image key → {colour, width, height, link page or null}. */
	private final Map<String, String[]> mImages = new LinkedHashMap<String, String[]>();

	private ShopServer(ShopStore store, HttpServer server, ExecutorService executor) {
		mStore = store;
		mServer = server;
		mExecutor = executor;
		for (JsonObject o : store.operators.values()) {
			mImages.put("productgroup." + o.get("code").getAsString() + ".app_image_hdpi", new String[] {o.get("color").getAsString(), "240", "96", null});
		}
		for (JsonObject p : store.products.values()) {
			String color = store.operators.get(p.get("group").getAsString()).get("color").getAsString();
			mImages.put("product." + p.get("code").getAsString() + ".app_image_hdpi", new String[] {color, "240", "96", null});
		}
		for (JsonObject t : store.paymentTypes.values()) {
			mImages.put("paymenttype." + t.get("code").getAsString() + ".app_image_hdpi", new String[] {t.get("color").getAsString(), "160", "64", null});
		}
		for (JsonElement e : store.content.getAsJsonArray("images")) {
			JsonObject i = e.getAsJsonObject();
			mImages.put(i.get("key").getAsString(), new String[] {i.get("color").getAsString(), i.get("width").getAsString(), i.get("height").getAsString(),
					i.has("link") ? i.get("link").getAsString() : null});
		}
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0 picks a free port) with the data files of the
	 * directory named by the system property "shopserver.data", by default stubs/server/data.
	 */
	public static ShopServer start(int port) throws IOException {
		ShopStore store = new ShopStore(new File(System.getProperty("shopserver.data", "stubs/server/data")));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, TAG);
				t.setDaemon(true);
				return t;
			}
		});
		ShopServer shopServer = new ShopServer(store, server, executor);
		server.createContext("/", shopServer);
		server.setExecutor(executor);
		server.start();
		return shopServer;
	}

	public static void main(String[] args) throws IOException {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.getBaseUrl());
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/** Orders by transaction id, oldest first. A test may set an order paid here. */
	public Map<String, Order> orders() {
		return mStore.orders;
	}

	public List<Receipt> receipts() {
		return mStore.receipts;
	}

	/** The payment verification token "e-mailed" per transaction id. */
	public Map<String, String> verificationTokens() {
		Map<String, String> tokens = new LinkedHashMap<String, String>();
		for (Order o : mStore.orders.values()) {
			if (o.verificationToken != null) {
				tokens.put(o.transactionId, o.verificationToken);
			}
		}
		return tokens;
	}

	/** Customer accounts by id. */
	public Map<String, CustomerAccount> customerAccounts() {
		return mStore.customerAccounts;
	}

	/** Operator logins with their balances (in cents). */
	public List<ProviderAccount> providerAccounts() {
		return mStore.providerAccounts;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			// A path may hold "//" (an empty id), which URI takes for a host at the start: the raw
			// request target is used, with repeated slashes collapsed.
			String target = ex.getRequestURI().toString();
			String rawQuery = target.indexOf('?') < 0 ? null : target.substring(target.indexOf('?') + 1);
			String path = (rawQuery == null ? target : target.substring(0, target.indexOf('?'))).replaceAll("/{2,}", "/");
			System.out.println(TAG + ": " + ex.getRequestMethod() + " " + path);
			List<String> segments = new ArrayList<String>();
			for (String s : path.split("/")) {
				if (!s.isEmpty()) {
					// A "+" in a path segment is kept (international numbers).
					segments.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
				}
			}
			Map<String, String> query = new HashMap<String, String>();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			synchronized (mStore) {
				route(ex, segments, query, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void route(HttpExchange ex, List<String> p, Map<String, String> q, String body) throws IOException {
		int n = p.size();
		String first = n > 0 ? p.get(0) : "";
		JsonObject answer = null;
		if (first.equals("shops") && n == 1) {
			answer = ok();
			answer.add("shops", mStore.shops);
		} else if ((first.equals("shops") || first.equals("obi")) && n >= 3) {
			if (!mStore.hasShop(p.get(1))) {
				answer = error(5001, "UNKNOWN_SHOP");
			} else if (first.equals("shops")) {
				answer = shopCall(ex, p.get(1), p.subList(2, n), q, body);
			} else if (n == 3 && p.get(2).equals("providers")) {
				answer = providers();
			} else if (n == 4 && p.get(3).equals("balance")) {
				answer = balance(p.get(2), JsonParser.parseString(body).getAsJsonObject());
			}
		} else if (first.equals("img") && n == 2 && p.get(1).endsWith(".png") && mImages.containsKey(p.get(1).replaceAll("\\.png$", ""))) {
			send(ex, 200, "image/png", png(mImages.get(p.get(1).replaceAll("\\.png$", ""))));
			return;
		} else if (first.equals("files") && n == 2) {
			for (JsonElement e : mStore.content.getAsJsonArray("files")) {
				if (e.getAsJsonObject().get("file").getAsString().equals(p.get(1))) {
					send(ex, 200, e.getAsJsonObject().get("mimeType").getAsString(), Files.readAllBytes(new File(mStore.dataDir, p.get(1)).toPath()));
					return;
				}
			}
		} else if (first.equals("pay") && n >= 2 && mStore.orders.containsKey(p.get(1))) {
			Order o = mStore.orders.get(p.get(1));
			String back = getBaseUrl() + "/pay/" + o.transactionId + "/appFeedback";
			page(ex, n == 2 ? "<meta http-equiv=\"refresh\" content=\"3; url=" + back + "\"><h1>Payment</h1><p>Order " + o.orderId + ": "
					+ o.amount / 100 + "." + String.format("%02d", o.amount % 100) + " " + mStore.currency
					+ ". This test shop takes no payment.</p><p><a href=\"" + back + "\">Back to the app</a></p>" : "<p>Back to the app.</p>");
			return;
		} else if (first.equals("page") && n == 2) {
			page(ex, "<h1>" + p.get(1).replaceAll("[^A-Za-z0-9-]", "") + "</h1><p>A page of the test shop server.</p>");
			return;
		}
		if (answer == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The calls under /shops/{shop}/; null for an unknown path. */
	private JsonObject shopCall(HttpExchange ex, String shop, List<String> r, Map<String, String> q, String body) {
		int n = r.size();
		String call = r.get(0);
		if (n == 1 && call.equals("content")) {
			return content(q.get("language"));
		} else if (n == 1 && call.equals("productgroups")) {
			return productGroups();
		} else if (n == 1 && call.equals("products")) {
			return products(q.get("productgroup"));
		} else if (n == 1 && call.equals("payments")) {
			return payments(q);
		} else if (n == 1 && call.equals("cart")) {
			return cart(q);
		} else if (n == 2 && call.equals("verify-msisdn")) {
			String msisdn = ShopStore.normalize(r.get(1));
			JsonObject answer = ok();
			answer.addProperty("normalizedMsisdn", msisdn);
			answer.addProperty("valid", ShopStore.isValid(msisdn));
			return answer;
		} else if (call.equals("order")) {
			if (n == 1) {
				return order(JsonParser.parseString(body).getAsJsonObject());
			}
			Order o = mStore.orders.get(r.get(1));
			if (o == null) {
				return error(5050, "UNKNOWN_ORDER");
			} else if (n == 2) {
				mStore.advance(o, true, pendingPolls);
				JsonObject answer = ok();
				answer.add("transactionData", orderJson(o));
				return answer;
			} else if (n == 3 && r.get(2).equals("receipt")) {
				return receipt(o, q.get("email"), q.get("language"));
			} else if (n == 4 && r.get(2).equals("paymentverification-token")) {
				return verifyToken(o, r.get(3));
			}
		} else if (call.equals("customeraccount")) {
			if (n == 1) {
				return createAccount(shop, JsonParser.parseString(body).getAsJsonObject());
			}
			// An empty account id ("customeraccount//history") was collapsed away with the slash.
			List<String> rest = r.subList(1, n);
			String id = "";
			if (!rest.get(0).equals("history") && !rest.get(0).equals("obi")) {
				id = rest.get(0);
				rest = rest.subList(1, rest.size());
			}
			boolean history = rest.size() == 1 && rest.get(0).equals("history");
			boolean delete = rest.size() == 3 && rest.get(0).equals("obi") && rest.get(1).equals("MSISDN");
			if (!history && !delete) {
				return null;
			}
			CustomerAccount account = mStore.customerAccounts.get(id);
			if (account == null) {
				return error(5060, "UNKNOWN_CUSTOMER_ACCOUNT");
			} else if (!account.token.equals(ex.getRequestHeaders().getFirst("isoptera-customeraccount-token"))) {
				return error(5061, "INVALID_CUSTOMER_ACCOUNT_TOKEN");
			}
			JsonObject answer = ok();
			if (history) {
				JsonArray list = new JsonArray();
				List<Order> orders = new ArrayList<Order>(mStore.orders.values());
				for (int i = orders.size() - 1; i >= 0; i--) {
					if (id.equals(orders.get(i).customerAccountId)) {
						mStore.advance(orders.get(i), false, pendingPolls);
						list.add(orderJson(orders.get(i)));
					}
				}
				answer.add("transactionData", list);
			} else {
				account.msisdns.remove(ShopStore.normalize(rest.get(2)));
				answer.addProperty("customerAccountId", account.id);
			}
			return answer;
		}
		return null;
	}

	private JsonObject content(String language) {
		String locale = language != null ? language : mStore.defaultLanguage();
		JsonArray texts = new JsonArray();
		for (Map.Entry<String, JsonElement> e : mStore.content.getAsJsonObject("texts").entrySet()) {
			JsonObject t = new JsonObject();
			t.addProperty("key", e.getKey());
			t.addProperty("locale", locale);
			t.addProperty("text", e.getValue().getAsString());
			texts.add(t);
		}
		JsonArray images = new JsonArray();
		for (Map.Entry<String, String[]> e : mImages.entrySet()) {
			JsonObject i = new JsonObject();
			i.addProperty("key", e.getKey());
			i.addProperty("url", getBaseUrl() + "/img/" + e.getKey() + ".png");
			if (e.getValue()[3] != null) {
				i.addProperty("linkUrl", getBaseUrl() + "/page/" + e.getValue()[3]);
			}
			images.add(i);
		}
		JsonArray files = new JsonArray();
		for (JsonElement e : mStore.content.getAsJsonArray("files")) {
			JsonObject f = new JsonObject();
			f.addProperty("key", e.getAsJsonObject().get("key").getAsString());
			f.addProperty("url", getBaseUrl() + "/files/" + e.getAsJsonObject().get("file").getAsString());
			f.addProperty("mimeType", e.getAsJsonObject().get("mimeType").getAsString());
			files.add(f);
		}
		JsonObject answer = ok();
		answer.add("textContents", texts);
		answer.add("imageContents", images);
		answer.add("fileContents", files);
		return answer;
	}

	private JsonObject productGroups() {
		JsonArray list = new JsonArray();
		for (JsonObject o : mStore.operators.values()) {
			JsonObject data = new JsonObject();
			for (String key : new String[] {"name", "simOperator", "simOperatorName", "ussdCommandBalance", "ussdCommandMsn", "obiSupport"}) {
				data.add(key, o.get(key));
			}
			data.add("network", o.get("name"));
			JsonObject g = new JsonObject();
			g.add("code", o.get("code"));
			g.add("name", o.get("name"));
			g.addProperty("productGroupType", "MOBILE_PROVIDER");
			g.add("mobileProviderData", data);
			list.add(g);
		}
		JsonObject answer = ok();
		answer.add("productGroups", list);
		return answer;
	}

	/** P4 and W2: the operators the balance call supports. */
	private JsonObject providers() {
		JsonArray list = new JsonArray();
		for (JsonObject o : mStore.operators.values()) {
			if (o.get("obiSupport").getAsBoolean()) {
				JsonObject p = new JsonObject();
				p.add("code", o.get("code"));
				p.add("name", o.get("name"));
				p.add("loginMethod", o.get("loginMethod"));
				p.addProperty("registrationURL", getBaseUrl() + "/page/register-" + o.get("code").getAsString());
				p.addProperty("providerStatus", "ACTIVE");
				p.addProperty("productGroupType", "MOBILE_PROVIDER");
				list.add(p);
			}
		}
		JsonObject answer = ok();
		answer.add("providers", list);
		return answer;
	}

	private JsonObject products(String group) {
		if (group != null && !mStore.operators.containsKey(group)) {
			return error(5010, "INVALID_PRODUCT_GROUP");
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : mStore.products.values()) {
			if (group == null || group.equals(p.get("group").getAsString())) {
				list.add(productJson(p));
			}
		}
		JsonObject answer = ok();
		answer.add("products", list);
		return answer;
	}

	private JsonObject payments(Map<String, String> q) {
		JsonObject error = check(q.get("productcode"), null, q.get("msisdn"));
		if (error != null) {
			return error;
		}
		JsonArray list = new JsonArray();
		for (JsonObject t : mStore.paymentTypes.values()) {
			JsonObject p = new JsonObject();
			for (String key : new String[] {"code", "name", "feeFixAmount", "feePercentage", "feeLimit", "vat", "addressVerificationRequired"}) {
				p.add(key, t.get(key));
			}
			list.add(p);
		}
		JsonObject answer = ok();
		answer.add("paymentTypes", list);
		return answer;
	}

	/** P7: product, payment fee (fixed + percentage, net and with VAT) and totals. */
	private JsonObject cart(Map<String, String> q) {
		JsonObject error = check(q.get("products"), q.get("payment"), q.get("msisdn"));
		if (error != null) {
			return error;
		}
		JsonObject product = mStore.products.get(q.get("products"));
		JsonObject type = mStore.paymentTypes.get(q.get("payment"));
		long price = product.get("price").getAsLong();
		double vat = type.get("vat").getAsDouble();
		double fee = ShopStore.fee(type, price);
		long feeNet = Math.round(fee);
		long feeGross = Math.round(fee * (1 + vat / 100));
		JsonObject feeJson = new JsonObject();
		feeJson.addProperty("amount", feeNet);
		feeJson.addProperty("grossAmount", feeGross);
		feeJson.addProperty("vat", vat);
		feeJson.addProperty("feeType", "PAYMENT");
		JsonObject typeJson = new JsonObject();
		typeJson.add("code", type.get("code"));
		typeJson.add("name", type.get("name"));
		typeJson.addProperty("feeFixAmount", Integer.parseInt(type.get("feeFixAmount").getAsString()));
		typeJson.addProperty("feePercentage", Double.parseDouble(type.get("feePercentage").getAsString()));
		typeJson.addProperty("vat", vat);
		JsonObject data = new JsonObject();
		data.addProperty("transactionId", "");
		data.addProperty("orderId", "");
		data.addProperty("grossAmount", price + feeGross);
		data.addProperty("amount", price + feeNet);
		data.addProperty("orderStatus", "NEW");
		data.addProperty("currencyCode", mStore.currency);
		data.addProperty("timestamp", ShopStore.now());
		data.add("products", single(productJson(product)));
		data.add("fees", single(feeJson));
		data.add("paymentType", typeJson);
		JsonObject answer = ok();
		answer.add("transactionData", data);
		return answer;
	}

	/** P8: a new order, unpaid; the e-mail verification type first waits for its token. */
	private JsonObject order(JsonObject b) {
		JsonArray lines = b.has("products") ? b.getAsJsonArray("products") : new JsonArray();
		JsonObject line = lines.size() > 0 ? lines.get(0).getAsJsonObject() : new JsonObject();
		String productCode = str(line, "productCode");
		String paymentCode = str(b, "paymentTypeCode");
		JsonObject error = check(productCode, paymentCode, str(line, "msisdn"));
		if (error != null) {
			return error;
		}
		JsonObject type = mStore.paymentTypes.get(paymentCode);
		String accountId = str(b, "customerAccountId");
		JsonObject address = b.has("address") ? b.getAsJsonObject("address") : new JsonObject();
		boolean verify = type.get("emailVerification").getAsBoolean();
		if (accountId != null && !accountId.isEmpty() && !mStore.customerAccounts.containsKey(accountId)) {
			return error(5060, "UNKNOWN_CUSTOMER_ACCOUNT");
		} else if (type.get("addressVerificationRequired").getAsBoolean()
				&& (isEmpty(str(address, "city")) || isEmpty(str(address, "street")) || isEmpty(str(address, "zipCode")))) {
			return error(6051, "PAYMENT_ADDRESS_VERIFY");
		} else if (verify && !isEmail(str(b, "email"))) {
			return error(5070, "INVALID_EMAIL");
		}
		Order o = new Order();
		o.seq = ++mStore.sequence;
		o.transactionId = "TX" + o.seq;
		o.orderId = "ORD" + o.seq;
		o.customerAccountId = accountId;
		o.msisdn = ShopStore.normalize(str(line, "msisdn"));
		o.productCode = productCode;
		o.paymentTypeCode = paymentCode;
		o.email = str(b, "email");
		o.language = str(b, "language");
		o.timestamp = ShopStore.now();
		o.amount = mStore.products.get(productCode).get("price").getAsLong();
		o.paymentStatus = verify ? "VERIFY_PENDING" : "AUTHORIZE_PENDING";
		if (verify) {
			o.verificationToken = String.format("%06d", mRandom.nextInt(1000000));
			o.verifyUntil = System.currentTimeMillis() + VERIFY_MINUTES * 60000L;
			o.verificationLink = str(b, "paymentVerifyURL") + "?txid=" + o.transactionId + "&payment-verification-token=" + o.verificationToken;
			System.out.println(TAG + ": e-mail to " + o.email + ": " + o.verificationLink);
		}
		mStore.orders.put(o.transactionId, o);
		JsonObject answer = ok();
		answer.addProperty("orderId", o.orderId);
		answer.addProperty("transactionId", o.transactionId);
		answer.addProperty("paymentUrl", getBaseUrl() + "/pay/" + o.transactionId);
		answer.addProperty("postParams", "");
		answer.add("orderStatus", statusJson(o));
		return answer;
	}

	private JsonObject receipt(Order o, String email, String language) {
		if (!isEmail(email)) {
			return error(5070, "INVALID_EMAIL");
		}
		mStore.receipts.add(new Receipt(o.transactionId, email, language));
		System.out.println(TAG + ": receipt of " + o.transactionId + " to " + email);
		return ok();
	}

	/** P14: a right token in time moves the order on to (unpaid) authorisation. */
	private JsonObject verifyToken(Order o, String token) {
		if (o.verificationToken == null) {
			return error(6057, "PAYMENT_VERIFICATION_NOT_PENDING");
		} else if (o.verified) {
			return error(6056, "PAYMENT_VERIFICATION_ALREADY_PERFORMED");
		} else if (System.currentTimeMillis() > o.verifyUntil) {
			return error(6055, "PAYMENT_VERIFICATION_TIMED_OUT");
		} else if (!o.verificationToken.equals(token)) {
			return error(6054, "PAYMENT_VERIFICATION_TOKEN_INCORRECT");
		}
		o.verified = true;
		if ("VERIFY_PENDING".equals(o.paymentStatus)) {
			o.paymentStatus = "AUTHORIZE_PENDING";
			o.polls = 0;
		}
		return ok();
	}

	/** P15: the account of a number (made once), with a new token on every call. */
	private JsonObject createAccount(String shop, JsonObject b) {
		String msisdn = ShopStore.normalize(str(b, "msisdn"));
		if (!ShopStore.isValid(msisdn)) {
			return error(5040, "INVALID_MSISDN");
		}
		CustomerAccount account = null;
		for (CustomerAccount a : mStore.customerAccounts.values()) {
			if (a.msisdn.equals(msisdn)) {
				account = a;
			}
		}
		if (account == null) {
			account = new CustomerAccount();
			account.id = "CA" + (++mStore.sequence);
			account.msisdn = msisdn;
			account.created = ShopStore.now();
			mStore.customerAccounts.put(account.id, account);
		}
		account.token = UUID.randomUUID().toString().replace("-", "");
		account.msisdns.add(msisdn);
		JsonObject data = new JsonObject();
		data.addProperty("customerAccountId", account.id);
		data.addProperty("shopCode", shop);
		data.addProperty("created", account.created);
		data.addProperty("customerAccountType", "MSISDN");
		data.addProperty("customerAccountStatus", "ACTIVE");
		JsonObject answer = ok();
		answer.addProperty("customerAccountToken", account.token);
		answer.add("customerAccount", data);
		return answer;
	}

	/** W1: checks the operator login (by number or login name) and answers its balance. */
	private JsonObject balance(String operatorCode, JsonObject b) {
		JsonObject operator = mStore.operators.get(operatorCode);
		if (operator == null || !operator.get("obiSupport").getAsBoolean()) {
			return error(6026, "SUPPLIER_NO_CONFIGURATION");
		}
		boolean byNumber = "MSISDN".equals(operator.get("loginMethod").getAsString());
		String msisdn = str(b, "msisdn");
		String number = ShopStore.normalize(isEmpty(msisdn) ? str(b, "loginName") : msisdn);
		ProviderAccount found = null;
		for (ProviderAccount a : mStore.providerAccounts) {
			if (a.operator.equals(operatorCode) && (byNumber ? a.number.equals(number) : a.loginName.equalsIgnoreCase(str(b, "loginName")))) {
				found = a;
			}
		}
		if (found == null || !found.password.equals(str(b, "password"))) {
			return error(6027, "SUPPLIER_INVALID_CREDENTIALS");
		}
		JsonObject answer = ok();
		answer.addProperty("currency", found.currency);
		answer.addProperty("balance", found.balance / 100.0);
		return answer;
	}

	/** Checks product (if given), payment type (if given) and number; null when all are fine. */
	private JsonObject check(String productCode, String paymentCode, String msisdn) {
		JsonObject product = productCode == null ? null : mStore.products.get(productCode);
		if (product == null || !product.get("available").getAsBoolean()) {
			return error(5020, "INVALID_PRODUCT");
		} else if (paymentCode != null && !mStore.paymentTypes.containsKey(paymentCode)) {
			return error(5030, "INVALID_PAYMENT_TYPE");
		} else if (!ShopStore.isValid(ShopStore.normalize(msisdn))) {
			return error(5040, "INVALID_MSISDN");
		}
		return null;
	}

	private JsonObject productJson(JsonObject p) {
		String operatorName = mStore.operators.get(p.get("group").getAsString()).get("name").getAsString();
		JsonObject j = new JsonObject();
		j.add("code", p.get("code"));
		j.add("name", p.get("name"));
		for (String key : new String[] {"price", "grossPrice", "grossAmount", "denomination"}) {
			j.add(key, p.get("price"));
		}
		j.add("vat", p.get("vat"));
		j.addProperty("denominationUnit", "MONEY");
		j.addProperty("denominationUnitValue", mStore.currency);
		j.addProperty("currency", mStore.currency);
		j.add("group", p.get("group"));
		j.add("productType", p.get("productType"));
		j.addProperty("network", operatorName);
		j.add("deliveryType", p.get("productType"));
		j.addProperty("productGroupName", operatorName);
		j.add("available", p.get("available"));
		return j;
	}

	/** One order as P9 and P11 give it (each reads the fields it needs). */
	private JsonObject orderJson(Order o) {
		JsonObject product = mStore.products.get(o.productCode);
		JsonObject line = new JsonObject();
		line.addProperty("transactionCode", o.transactionId + "-1");
		line.addProperty("productCode", o.productCode);
		line.addProperty("amount", o.amount);
		line.add("description", product.get("name"));
		line.addProperty("denomination", o.amount);
		line.addProperty("denominationUnit", "MONEY");
		line.addProperty("denominationUnitValue", mStore.currency);
		line.addProperty("msisdn", o.msisdn);
		line.add("productType", product.get("productType"));
		line.add("productGroupCode", product.get("group"));
		if (o.voucherPin != null) {
			JsonObject voucher = new JsonObject();
			voucher.addProperty("pin", o.voucherPin);
			voucher.addProperty("serialNumber", o.voucherSerial);
			line.add("eVoucher", voucher);
		}
		JsonObject type = new JsonObject();
		type.addProperty("code", o.paymentTypeCode);
		type.add("name", mStore.paymentTypes.get(o.paymentTypeCode).get("name"));
		JsonObject j = new JsonObject();
		j.addProperty("transactionId", o.transactionId);
		j.addProperty("orderId", o.orderId);
		j.addProperty("amount", o.amount);
		j.addProperty("currencyCode", mStore.currency);
		j.addProperty("timestamp", o.timestamp);
		j.add("orderStatus", statusJson(o));
		j.add("products", single(line));
		j.add("paymentType", type);
		return j;
	}

	private static JsonObject statusJson(Order o) {
		JsonObject s = new JsonObject();
		s.addProperty("paymentStatus", o.paymentStatus);
		s.addProperty("generalStatus", o.generalStatus);
		s.addProperty("supplierStatus", o.supplierStatus);
		s.addProperty("reason", o.reason);
		s.addProperty("reasonNumeric", o.reasonNumeric);
		return s;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("statusCode", "STATUS_OK");
		o.addProperty("statusCodeNumeric", 0);
		o.addProperty("message", "OK");
		return o;
	}

	/** An error answer; the customer message is the content text of the code. */
	private JsonObject error(int code, String statusCode) {
		JsonObject texts = mStore.content.getAsJsonObject("texts");
		JsonObject message = new JsonObject();
		message.addProperty(mStore.defaultLanguage(), texts.has("" + code) ? texts.get("" + code).getAsString() : statusCode);
		JsonObject o = new JsonObject();
		o.addProperty("statusCode", statusCode);
		o.addProperty("statusCodeNumeric", code);
		o.addProperty("message", statusCode.toLowerCase().replace('_', ' '));
		o.add("customerMessage", message);
		return o;
	}

	private static JsonArray single(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static byte[] png(String[] spec) throws IOException {
		BufferedImage image = new BufferedImage(Integer.parseInt(spec[1]), Integer.parseInt(spec[2]), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.decode(spec[0]));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void page(HttpExchange ex, String html) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int r; (r = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, r);
		}
		return out.toByteArray();
	}
}
