/*
 * Stand-in for the shop backend, which cannot be had here: the data and state of ShopServer.
 * Reads the shop, operators, products, payment types, provider accounts and content from the JSON
 * files in stubs/server/data/, and keeps customer accounts, orders and receipts in memory.
 */
package com.cyrinor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data files and in-memory state of the stub shop backend. Amounts are in cents.
 */
public class ShopStore {

	private static final String TAG = ShopStore.class.getSimpleName();

	/** The shop's country code, used to normalise phone numbers ("0151…" → "+49151…"). */
	public static final String COUNTRY_CODE = "49";

	final File dataDir;
	final String currency;
	final JsonArray shops;
	final Map<String, JsonObject> operators = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> paymentTypes = new LinkedHashMap<String, JsonObject>();
	final JsonObject content;

	final List<ProviderAccount> providerAccounts = new ArrayList<ProviderAccount>();
	final Map<String, CustomerAccount> customerAccounts = new LinkedHashMap<String, CustomerAccount>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final List<Receipt> receipts = new ArrayList<Receipt>();
	int sequence = 1000;

	/** An operator login of the balance call (W1). */
	public static class ProviderAccount {
		public String operator;
		public String number;
		public String loginName;
		public String password;
		/** In cents. */
		public long balance;
		public String currency;
	}

	/** A customer account made by P15; msisdns holds the numbers linked for the balance. */
	public static class CustomerAccount {
		public String id;
		public String token;
		public String msisdn;
		public String created;
		public final Set<String> msisdns = new LinkedHashSet<String>();
	}

	/**
	 * An order of P8. A test may set paymentStatus to CAPTURE_SUCCESS: the next look at the order
	 * delivers it. verifyUntil (epoch ms) may be set in the past to make the token late.
	 */
	public static class Order {
		public long seq;
		public String transactionId;
		public String orderId;
		public String customerAccountId;
		public String msisdn;
		public String productCode;
		public String paymentTypeCode;
		public String email;
		public String language;
		public String timestamp;
		/** Product amount in cents (the amount the balance rises by). */
		public long amount;
		public String paymentStatus;
		public String generalStatus = "PENDING";
		public String supplierStatus = "PENDING";
		public String reason = "";
		public Integer reasonNumeric;
		public int polls;
		public boolean delivered;
		public String verificationToken;
		public String verificationLink;
		public long verifyUntil;
		public boolean verified;
		public String voucherPin;
		public String voucherSerial;
	}

	/** A receipt "sent" by P10. */
	public static class Receipt {
		public final String transactionId;
		public final String email;
		public final String language;

		Receipt(String transactionId, String email, String language) {
			this.transactionId = transactionId;
			this.email = email;
			this.language = language;
		}
	}

	ShopStore(File dataDir) throws IOException {
		this.dataDir = dataDir;
		JsonObject shop = read("shop.json").getAsJsonObject();
		currency = shop.get("currency").getAsString();
		shops = shop.getAsJsonArray("shops");
		index(shop.getAsJsonArray("operators"), operators);
		index(shop.getAsJsonArray("products"), products);
		index(shop.getAsJsonArray("paymentTypes"), paymentTypes);
		content = read("content.json").getAsJsonObject();
		for (JsonElement e : read("accounts.json").getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			ProviderAccount a = new ProviderAccount();
			a.operator = o.get("operator").getAsString();
			a.number = o.get("number").getAsString();
			a.loginName = o.get("loginName").getAsString();
			a.password = o.get("password").getAsString();
			a.balance = o.get("balance").getAsLong();
			a.currency = o.get("currency").getAsString();
			providerAccounts.add(a);
		}
	}

	private JsonElement read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
	}

	private static void index(JsonArray list, Map<String, JsonObject> map) {
		for (JsonElement e : list) {
			map.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
		}
	}

	boolean hasShop(String code) {
		for (JsonElement e : shops) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return true;
			}
		}
		return false;
	}

	String defaultLanguage() {
		return shops.get(0).getAsJsonObject().get("defaultLanguage").getAsString();
	}

	/**
	 * Keeps digits and '+', then writes the number in international form for the shop's country:
	 * "0151 1234567" and "0049151…" give "+491511234567". Null stays null.
	 */
	static String normalize(String msisdn) {
		if (msisdn == null) {
			return null;
		}
		String n = msisdn.replaceAll("[^0-9+]", "");
		if (n.startsWith("+")) {
			return n;
		} else if (n.startsWith("00")) {
			return "+" + n.substring(2);
		} else if (n.startsWith("0")) {
			return "+" + COUNTRY_CODE + n.substring(1);
		} else if (n.startsWith(COUNTRY_CODE)) {
			return "+" + n;
		}
		return n.isEmpty() ? n : "+" + COUNTRY_CODE + n;
	}

	/** A German mobile number: +49 15x/16x/17x and 7 or 8 more digits. */
	static boolean isValid(String normalized) {
		return normalized != null && normalized.matches("\\+491[5-7][0-9]{8,9}");
	}

	/** Net fee in cents: fixed part plus percentage of the price, none at or above the limit. */
	static double fee(JsonObject paymentType, long price) {
		String limit = paymentType.get("feeLimit").getAsString();
		if (!limit.isEmpty() && price >= Long.parseLong(limit)) {
			return 0;
		}
		return Integer.parseInt(paymentType.get("feeFixAmount").getAsString())
				+ Double.parseDouble(paymentType.get("feePercentage").getAsString()) / 100 * price;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	ProviderAccount accountForNumber(String number) {
		for (ProviderAccount a : providerAccounts) {
			if (a.number.equals(number)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Moves an order on as time and payment allow: paid → delivered (SUCCESS, balance or voucher),
	 * e-mail verification past its time → failed, unpaid after pendingPolls polls → failed.
	 */
	void advance(Order o, boolean poll, int pendingPolls) {
		if (!o.delivered && ("CAPTURE_SUCCESS".equals(o.paymentStatus) || "AUTHORIZE_SUCCESS".equals(o.paymentStatus))) {
			o.delivered = true;
			o.paymentStatus = "CAPTURE_SUCCESS";
			setStatus(o, "SUCCESS", "SUCCESS", "", null);
			JsonObject product = products.get(o.productCode);
			if ("EVOUCHER".equals(product.get("productType").getAsString())) {
				o.voucherPin = String.valueOf(1000000000000000L + (long) (Math.random() * 9000000000000000L));
				o.voucherSerial = "SN" + o.seq;
			} else {
				ProviderAccount a = accountForNumber(o.msisdn);
				if (a != null) {
					a.balance += o.amount;
					System.out.println(TAG + ": balance of " + a.number + " is now " + a.balance);
				}
			}
		} else if ("VERIFY_PENDING".equals(o.paymentStatus) && System.currentTimeMillis() > o.verifyUntil) {
			o.paymentStatus = "AUTHORIZE_FAILED";
			setStatus(o, "FAILED", "FAILED", "payment verification timed out", 6055);
		} else if ("AUTHORIZE_PENDING".equals(o.paymentStatus) && poll && ++o.polls > pendingPolls) {
			o.paymentStatus = "AUTHORIZE_FAILED";
			setStatus(o, "FAILED", "FAILED", "payment not completed", 6053);
		}
	}

	private static void setStatus(Order o, String general, String supplier, String reason, Integer reasonNumeric) {
		o.generalStatus = general;
		o.supplierStatus = supplier;
		o.reason = reason;
		o.reasonNumeric = reasonNumeric;
	}
}
