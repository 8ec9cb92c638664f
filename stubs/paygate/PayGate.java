/*
 * Stand-in for the payment gateway (https://www.paygate.example:8443/user/<code>.tran), which can't be
 * had: a small HTTPS server on port 8443 of the loopback address that the hosts file gives
 * www.paygate.example (127.0.0.1), answering every path TaskManager posts to from state it keeps in
 * memory, seeded from stubs/paygate/paygate-data.txt (or -Dpaygate.data=<file>).
 * Its TLS key is the PKCS12 named by -Djavax.net.ssl.trustStore (alias paygate, password from
 * -Djavax.net.ssl.trustStorePassword). Run alone: see README.md.
 * Codes it issues (activation, reset, rebind, unbind) are printed and readable through lastCode().
 *
 * Reply codes besides those the app's checkers map: 0000 ok, 1000 bad request, 1001 no such card or
 * account, 1002 wrong PIN, 1003 balance too low, 1004 reader not bound to this user, 1005 no such unpaid
 * order, 1006 amount or fee does not match, 1007 no such meter/company/operator, 1008 real-name check
 * failed, 1230 wrong code, 9001 bad sign, P003 reader not bound yet.
 */
package paygate;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each POST under /user/ is handled under one lock: handle takes the last path segment, up to its
 * first dot, as the service code, parses the URL-encoded body and passes both to serve, which
 * reads and changes the static maps of users, cards, loans, readers, codes and orders that load
 * filled at start. A rejected request throws Fail, and its prepared reply is sent with HTTP 200
 * like a success. Any other runtime error becomes reply 1000, and a code serve does not know gets
 * a bare 404. Before the JSON is written, each key that NEED lists for the code is added as an
 * empty string if the reply lacks it. Card operations need a reader bound to the user, either in
 * the data file or through 620162. An encrypted posInfo or password also needs the TMPK set by
 * that user's latest login.
 */
public class PayGate {

	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	static final byte[] KEY1 = new byte[8];
	static final java.util.HexFormat HEX = java.util.HexFormat.of().withUpperCase();
	static final SecureRandom RND = new SecureRandom();
	/** business code -> service type and goods name of the orders it creates */
	static final Map<String, String[]> BILLS = Map.of("151302", new String[] { "20021", "水费" },
			"151301", new String[] { "20022", "电费" }, "151303", new String[] { "20023", "燃气费" },
			"151601", new String[] { "20024", "有线电视费" });
	/** keys each path's parser reads with getString, sent as "" when a reply lacks them */
	static final Map<String, String> NEED = Map.ofEntries(Map.entry("610000", "USERID ACTIVEID"),
			Map.entry("610060", "USERID LOGINNAME VALIDNAME ISVALID MOBILE EMAIL TMPK REMAINTIMES"),
			Map.entry("620001", "TRADEID"), Map.entry("620060", "OPERATOR FEE TRADEID"), Map.entry("620100", "FEE"),
			Map.entry("620120", "FEE"), Map.entry("620140", "FEE"), Map.entry("620242", "FEE"),
			Map.entry("620142", "POSTRADEID"), Map.entry("620184", "TXAMT"), Map.entry("620186", "FEE TRIDEID"),
			Map.entry("620187", "RESULT AMOUNT TRADEID"), Map.entry("620121", "RESULT"), Map.entry("620322", "ACTIVEID"),
			Map.entry("620091", "CERTIFISTATUS BANKPHONE USERNAME CERTTYPE CERTCODE USERID"),
			Map.entry("630000", "VERSION_NAME DATA_CODE DATA_NAME DATA_NUMBER"));

	static class User {
		String id, name, psw, mobile, email = "", realName = "", certType = "", certNo = "", tmpk = "";
		String status = "0004"; // real-name status: 0001 verified, 0002 failed, 0004 not verified
		boolean active, resetOk;
		int remain = 5;
		final List<Map<String, Object>> loanCards = new ArrayList<>(), authCards = new ArrayList<>();
	}

	/** A card account; loan accounts use the same shape with fen = what is still owed. */
	static class Card {
		String pan, pin, holder, bank;
		long fen;
	}

	static class Meter {
		String business, city, company, id, customer;
		long owed;
	}

	static class Order {
		String id, user, type, goods, other, time, state, remarks = "";
		long fen, par;
		Meter meter;
	}

	static class Fail extends RuntimeException {
		final Map<String, Object> reply;

		Fail(String code, String msg, Object... kv) {
			super(msg, null, false, false);
			reply = r(code, msg, kv);
		}
	}

	static int seq = 1000;
	static String appCode, appName, dataName, dataNumber;
	static final Map<String, User> users = new HashMap<>(), byName = new HashMap<>();
	static final Map<String, Card> cards = new HashMap<>(), loans = new HashMap<>();
	static final Map<String, String> readers = new HashMap<>();
	static final Map<String, String[]> codes = new HashMap<>();
	static final Map<String, Order> orders = new LinkedHashMap<>();
	static final Map<String, double[]> fees = new HashMap<>();
	static final List<String[]> banks = new ArrayList<>(), provinces = new ArrayList<>(), cities = new ArrayList<>(),
			companies = new ArrayList<>(), phones = new ArrayList<>();
	static final List<Meter> meters = new ArrayList<>();

	public static void main(String[] args) {
		start();
		System.out.println("paygate: listening on https://www.paygate.example:8443/user/");
	}

	/**
	 * Starts the server once per JVM. The marker and the issued codes are system properties, so a test in
	 * another Robolectric sandbox (another class loader of this class) sees the same server and codes.
	 */
	public static synchronized void start() {
		if (System.getProperty("paygate.started") != null)
			return;
		try {
			load(System.getProperty("paygate.data", "stubs/paygate/paygate-data.txt"));
			char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.paygate.example"), 8443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.createContext("/user/", PayGate::handle);
			s.start();
			System.setProperty("paygate.started", "true");
		} catch (Exception e) {
			throw new IllegalStateException("paygate: cannot start (data file, or -Djavax.net.ssl.trustStore?)", e);
		}
	}

	/** The last code issued for a login name or mobile number (or reader id), null if none. */
	public static String lastCode(String mobileOrLoginName) {
		return System.getProperty("paygate.code." + mobileOrLoginName);
	}

	static void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.trim().split("\\|", -1);
			switch (f[0]) {
			case "version" -> {
				appCode = f[1];
				appName = f[2];
			}
			case "data" -> {
				dataName = f[1];
				dataNumber = f[2];
			}
			case "bank" -> banks.add(f);
			case "province" -> provinces.add(f);
			case "city" -> cities.add(f);
			case "company" -> companies.add(f);
			case "phone" -> phones.add(f);
			case "fee" -> fees.put(f[1], new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]),
					Double.parseDouble(f[4]), Double.parseDouble(f[5]) });
			case "meter" -> {
				Meter m = new Meter();
				m.business = f[1];
				m.city = f[2];
				m.company = f[3];
				m.id = f[4];
				m.owed = fen(f[5]);
				m.customer = f[6];
				meters.add(m);
			}
			case "card", "loan" -> {
				Card c = new Card();
				c.pan = f[1];
				c.pin = f[2];
				c.fen = fen(f[3]);
				c.holder = f[4];
				c.bank = f[5];
				(f[0].equals("card") ? cards : loans).put(c.pan, c);
			}
			case "user" -> {
				User u = newUser(f[1], f[2]);
				u.active = true;
				u.email = f[3];
				if (f.length > 6) { // |real name|cert type|cert number: a user who passed the real-name check
					u.realName = f[4];
					u.certType = f[5];
					u.certNo = f[6];
					u.status = "0001";
				}
			}
			case "reader" -> readers.put(f[1], byName.get(f[2]).id);
			default -> throw new IOException("paygate-data: unknown line " + line);
			}
		}
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String code = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\..*", "");
		Map<String, Object> reply;
		try {
			reply = serve(code, form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
		} catch (Fail f) {
			reply = f.reply;
		} catch (RuntimeException e) {
			reply = r("1000", "请求数据有误");
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		for (String k : NEED.getOrDefault(code, "").split(" "))
			if (!k.isEmpty())
				reply.putIfAbsent(k, "");
		if (code.equals("620241"))
			reply.putIfAbsent("CONTENT", map());
		if (code.equals("620173"))
			reply.putIfAbsent("USER", map("CARD", List.of()));
		System.out.println("paygate: " + code + " -> " + reply.get("RESCODE") + " " + reply.get("RESMSG"));
		byte[] out = json(reply).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static Map<String, Object> serve(String code, Map<String, String> p) {
		switch (code) {
		case "610000" -> { // register
			String[] np = login(p);
			String name = np[0].trim();
			if (!name.matches("0?1\\d{10}"))
				throw new Fail("1221", "登录名须为手机号码");
			if (np[1].length() < 6 || np[1].length() > 20)
				throw new Fail("1222", "密码须为6到20位");
			if (byName.containsKey(name))
				throw new Fail("1220", "该手机号码已注册");
			User u = newUser(name, np[1]);
			return ok("注册成功", "USERID", u.id, "ACTIVEID", issue("activate", u, u.mobile));
		}
		case "610020", "620305" -> { // activation code, forgot-password code
			User u = byName.get(unDes(v(p, code.equals("610020") ? "loginName" : "recvCodeObj")).trim());
			if (u == null)
				throw new Fail("****", "用户不存在");
			if (code.equals("610020") && u.active)
				throw new Fail("1220", "账户已激活");
			return ok("验证码已发送", "ACTIVEID", issue(code.equals("610020") ? "activate" : "reset", u, u.mobile));
		}
		case "620166" -> { // reader-unbind code
			User u = user(p, "1200");
			String posId = v(p, "posId");
			if (!u.id.equals(readers.get(posId)))
				throw new Fail("1004", "该刷卡器未绑定到当前用户");
			return ok("验证码已发送", "ACTIVEID", issue("unbind", u, posId));
		}
		case "610021", "620306" -> { // check activation / reset code
			User u = byName.get(unDes(v(p, "rftAcctName")).trim());
			if (u == null)
				throw new Fail("1200", "用户不存在");
			checkCode(code.equals("610021") ? "activate" : "reset", u, v(p, "activeId"), v(p, "activeCode"), null);
			if (code.equals("620306"))
				u.resetOk = true;
			else
				u.active = true;
			return ok("验证成功", "USERID", u.id);
		}
		case "610040" -> { // complete information
			User u = user(p, "1000");
			if (v(p, "name").trim().isEmpty()) // not 1000: its checker reads 1000 as "no such user"
				throw new Fail("1009", "请填写真实姓名");
			u.realName = v(p, "name").trim();
			u.certType = v(p, "certType");
			u.certNo = v(p, "certCode").trim();
			u.email = v(p, "email").trim();
			return ok("资料已保存");
		}
		case "610060" -> { // login
			String[] np = login(p);
			User u = byName.get(np[0].trim());
			if (u == null)
				throw new Fail("1200", "用户不存在");
			if (u.remain <= 0)
				throw new Fail("1205", "密码错误次数过多，账户已锁定", "REMAINTIMES", "0");
			if (!u.psw.equals(np[1])) {
				u.remain--;
				throw new Fail(u.remain > 0 ? "1201" : "1205", "密码错误", "REMAINTIMES", "" + u.remain);
			}
			u.remain = 5;
			if (!u.active)
				throw new Fail("1204", "账户未激活", "REMAINTIMES", "5");
			byte[] k = new byte[8];
			RND.nextBytes(k);
			u.tmpk = HEX.formatHex(k);
			return ok("登录成功", "USERID", u.id, "LOGINNAME", u.name, "VALIDNAME", u.realName, "ISVALID", valid(u),
					"MOBILE", u.mobile, "EMAIL", u.email, "TMPK", u.tmpk, "REMAINTIMES", "5");
		}
		case "610080", "610081" -> { // account information
			User u = code.equals("610081") ? users.get(v(p, "userID")) : byName.get(v(p, "loginName").trim());
			if (u == null)
				return r("1200", "用户不存在");
			return ok("查询成功", "USERID", u.id, "USERNAME", u.realName, "LOGINNAME", u.name, "VIEWNAME", u.name,
					"MOBILE", u.mobile, "EMAIL", u.email, "CERTTYPE", u.certType, "CERTNO", u.certNo, "STATE", "1",
					"USERTYPE", "1", "ISVALID", valid(u), "ISQUESTION", "0", "ISPAYPWD", "0");
		}
		case "620307" -> { // reset password after 620306
			String[] np = login(p);
			User u = byName.get(np[0].trim());
			if (u == null)
				throw new Fail("1200", "用户不存在");
			if (!u.resetOk)
				throw new Fail("1202", "请先验证短信验证码");
			setPsw(u, np[1]);
			u.resetOk = false;
			u.remain = 5;
			return ok("密码已重置");
		}
		case "620311" -> { // change password, both encrypted with the login's TMPK
			User u = user(p, "1200");
			if (!unTmpk(u, v(p, "oldPsw")).equals(u.psw))
				throw new Fail("1201", "原密码错误");
			setPsw(u, unTmpk(u, v(p, "newPsw")));
			return ok("密码已修改");
		}
		case "620322" -> { // rebind phone: code to the new number
			User u = user(p, "1200");
			if (!v(p, "mobile").matches("1\\d{10}"))
				throw new Fail("1000", "手机号码格式错误");
			return ok("验证码已发送", "ACTIVEID", issue("rebind", u, v(p, "mobile")));
		}
		case "620323" -> {
			User u = user(p, "1200");
			checkCode("rebind", u, v(p, "codeId"), v(p, "authCode"), v(p, "mobile"));
			u.mobile = v(p, "mobile");
			return ok("手机号码已更换");
		}
		case "620160", "620162" -> { // reader binding test / bind
			User u = user(p, "99");
			String posId = v(p, "posId"), owner = readers.get(posId);
			if (posId.isEmpty())
				throw new Fail(code.equals("620160") ? "1" : "3", "未检测到刷卡器");
			if (owner != null && !owner.equals(u.id))
				throw new Fail("2", "该刷卡器已绑定其他用户");
			if (owner == null && code.equals("620160"))
				throw new Fail("P003", "刷卡器尚未绑定");
			readers.put(posId, u.id);
			return ok("刷卡器已绑定");
		}
		case "620164" -> { // unbind with the code from 620166
			User u = user(p, "1200");
			checkCode("unbind", u, "", v(p, "activeCode"), v(p, "posId"));
			readers.remove(v(p, "posId"));
			return ok("刷卡器已解绑");
		}
		case "630000" -> { // version check
			boolean old = Integer.parseInt(v(p, "versionCode")) < Integer.parseInt(appCode);
			boolean same = dataName.equals(v(p, "clientDataVersion")) && dataNumber.equals(v(p, "clientDataLevel"));
			return r(old ? "M002" : "M001", old ? "请升级到新版本" : "版本检查完成", "VERSION_NAME", appName, "DATA_CODE",
					same ? "D002" : "D001", "DATA_NAME", dataName, "DATA_NUMBER", dataNumber);
		}
		case "630001" -> { // data sync: bank lists
			List<Object> grp = new ArrayList<>();
			for (String[] b : banks)
				for (String id : b[1].split(","))
					grp.add(map("IDENTITYCODE", id, "BANK_CODE", b[2], "BANK_NAME", b[3]));
			return ok("同步成功", "GRP", grp);
		}
		case "620180" -> { // provinces and cities where a company serves the business
			List<Object> body = new ArrayList<>();
			for (String[] pr : provinces) {
				List<Object> cs = new ArrayList<>();
				for (String[] c : cities)
					if (c[1].equals(pr[1]) && companies.stream().anyMatch(k -> k[1].equals(v(p, "business")) && k[2].equals(c[3])))
						cs.add(map("CODE", c[3], "ID", c[2], "NAME", c[4]));
				if (!cs.isEmpty())
					body.add(map("NAME", pr[2], "ID", pr[1], "CITY", cs));
			}
			if (body.isEmpty())
				throw new Fail("1007", "该业务暂未开通");
			return ok("查询成功", "RESPBODY", body);
		}
		case "620181" -> { // companies
			List<Object> body = new ArrayList<>();
			for (String[] k : companies)
				if (k[1].equals(v(p, "business")) && k[2].equals(v(p, "area_code")))
					body.add(map("NAME", k[4], "CODE", k[3]));
			if (body.isEmpty())
				throw new Fail("1007", "该城市暂无缴费单位");
			return ok("查询成功", "RESPBODY", body);
		}
		case "620184" -> { // what a meter owes
			user(p, "1200");
			return ok("查询成功", "TXAMT", yuan(meter(v(p, "business"), v(p, "area_code"), v(p, "company_code"), v(p, "customer")).owed));
		}
		case "620187" -> { // order to pay (part of) a meter's arrears, amount in fen
			User u = user(p, "1200");
			Meter m = meter(v(p, "serviceType"), v(p, "city"), v(p, "company"), v(p, "meterId"));
			long fen = fenInt(v(p, "amount"));
			if (fen <= 0 || fen > m.owed)
				throw new Fail("1006", m.owed == 0 ? "该户号无欠费" : "缴费金额须大于0且不超过欠费" + yuan(m.owed) + "元");
			Order o = order(u, BILLS.get(m.business)[0], BILLS.get(m.business)[1], m.id, fen, "1");
			o.meter = m;
			return ok("订单已生成", "RESULT", "0000", "AMOUNT", yuan(fen), "TRADEID", o.id);
		}
		case "620186" -> { // cable-TV order: months x the company's monthly fee
			User u = user(p, "1200");
			String[] k = companies.stream().filter(c -> c[1].equals("151601") && c[2].equals(v(p, "city"))
					&& c[3].equals(v(p, "companyCode"))).findFirst().orElseThrow(() -> new Fail("1007", "缴费单位不存在"));
			if (v(p, "meterId").trim().isEmpty())
				throw new Fail("1000", "请输入有线电视卡号");
			int months = Integer.parseInt(v(p, "amount"));
			if (months < 1 || months > 12)
				throw new Fail("1000", "缴费月数须为1到12");
			Order o = order(u, "20024", "有线电视费" + months + "个月", k[4] + " " + v(p, "meterId").trim(), fen(k[5]) * months, "1");
			return ok("订单已生成", "FEE", yuan(o.fen), "TRIDEID", o.id);
		}
		case "620185" -> { // pay a bill order: fee in fen (arrears path) or yuan (cable TV)
			User u = user(p, "1200");
			Order o = orders.get(v(p, "tradeId"));
			pay(u, o, o != null && o.type.equals("20024") ? fen(v(p, "fee")) : fenInt(v(p, "fee")), p);
			return ok("缴费成功");
		}
		case "620000" -> { // orders, newest first
			User u = users.get(v(p, "userId"));
			String type = v(p, "serviceType"), state = v(p, "state"), start = v(p, "start"), end = v(p, "end");
			int max = p.containsKey("maxCount") ? Integer.parseInt(v(p, "maxCount")) : 20;
			List<Order> all = new ArrayList<>(orders.values());
			java.util.Collections.reverse(all);
			List<Object> tl = new ArrayList<>();
			for (Order o : all) {
				String day = o.time.substring(0, 10);
				if (u != null && o.user.equals(u.id) && (type.isEmpty() || type.equals("0") || type.equals(o.type))
						&& (state.isEmpty() || state.equals("0") || state.equals(o.state))
						&& (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)
						&& tl.size() < max)
					tl.add(map("TRADEID", o.id, "SERVICETYPE", o.type, "GOODSNAME", o.goods, "FEE", yuan(o.fen), "OTHER",
							o.other, "CREATETIME", o.time, "STATE", o.state, "REMARKS", o.remarks));
			}
			return ok("查询成功", "CONTENT", map("TRADELIST", map("TL", tl)));
		}
		case "620001" -> { // pay an order, fee in fen
			User u = user(p, "1200");
			pay(u, orders.get(v(p, "tradeId")), fenInt(v(p, "fee")), p);
			return ok("支付成功", "TRADEID", v(p, "tradeId"));
		}
		case "620060" -> { // phone recharge order; the operator's discount gives the fee
			User u = byName.get(unDes(v(p, "loginName")).trim());
			if (u == null)
				throw new Fail("1200", "用户不存在");
			String mobile = v(p, "mobile");
			String[] op = phones.stream().filter(f -> mobile.matches("\\d{11}")
					&& Arrays.asList(f[1].split(",")).contains(mobile.substring(0, 3))).findFirst()
					.orElseThrow(() -> new Fail("1007", "不支持该手机号码"));
			long par = fen(v(p, "parValue"));
			Order o = order(u, "2001", "话费充值" + v(p, "parValue") + "元", mobile, Math.round(par * Double.parseDouble(op[3])), "1");
			o.par = par;
			return ok("订单已生成", "OPERATOR", op[2], "FEE", yuan(o.fen), "TRADEID", o.id);
		}
		case "620061" -> {
			User u = user(p, "1200");
			Order o = orders.get(v(p, "tradeId"));
			if (o != null && (!o.other.equals(v(p, "mobile")) || o.par != fen(v(p, "parValue"))))
				throw new Fail("1006", "充值号码或面值与订单不符");
			pay(u, o, fenInt(v(p, "fee")), p);
			return ok("充值成功");
		}
		case "620080" -> { // balance
			Card c = card(user(p, "1200"), v(p, "posId"), v(p, "posInfo"), -1);
			return ok("查询成功", "AMOUNT", yuan(c.fen));
		}
		case "620100", "620120", "620140", "620242" -> { // fees: withdrawal, transfer, credit-card repay, loan repay
			user(p, "99");
			String[] kind = switch (code) {
			case "620100" -> new String[] { "withdraw", "fee" };
			case "620120" -> new String[] { "transfer", "money" };
			case "620140" -> new String[] { "repay", "amount" };
			default -> new String[] { "loan", "fee" };
			};
			return ok("查询成功", "FEE", yuan(fee(kind[0], fen(v(p, kind[1])))));
		}
		case "620102" -> { // cash withdrawal, money and fee in yuan
			User u = user(p, "1200");
			long money = fen(v(p, "money")), fee = fen(v(p, "fee"));
			checkFee("withdraw", money, fee);
			Card c = card(u, v(p, "posId"), v(p, "key2"), money + fee);
			if (!c.pan.equals(v(p, "cardNO")))
				throw new Fail("1001", "卡号不符");
			c.fen -= money + fee;
			order(u, "2007", "取款", mask(c.pan), money + fee, "2");
			return ok("取款成功");
		}
		case "620142" -> { // credit-card repay, amount and fee in yuan
			User u = user(p, "1200");
			Card to = cards.get(v(p, "account"));
			if (to == null)
				throw new Fail("1001", "还款卡号不存在");
			long amount = fen(v(p, "amount")), fee = fen(v(p, "fee"));
			checkFee("repay", amount, fee);
			Card c = card(u, v(p, "posId"), v(p, "posInfo"), amount + fee);
			c.fen -= amount + fee;
			to.fen += amount;
			return ok("还款成功", "POSTRADEID", order(u, "2202", "信用卡还款", mask(to.pan), amount + fee, "2").id);
		}
		case "620240" -> { // bind (or replace) a loan-repay account
			User u = user(p, "99");
			Card loan = loans.get(v(p, "bankCard"));
			if (loan == null || !loan.bank.equals(v(p, "bankCode")))
				throw new Fail("1", "贷款账户不存在");
			if (!loan.holder.equals(v(p, "trueName").trim()))
				throw new Fail("2", "户名与贷款账户不符");
			u.loanCards.removeIf(m -> m.get("BANKCARD").equals(v(p, "OldbankCard")));
			if (u.loanCards.stream().anyMatch(m -> m.get("BANKCARD").equals(loan.pan)))
				throw new Fail("3", "该贷款账户已绑定");
			u.loanCards.add(map("BANKCARD", loan.pan, "CITYID", v(p, "cityId"), "BANKCODE", loan.bank, "TRUENAME",
					loan.holder, "BANKNAME", bankName(loan.bank), "BRANCH", "", "PROVINCEID", v(p, "provinceId")));
			return ok("贷款账户已绑定");
		}
		case "620241" -> { // the user's loan-repay accounts
			User u = user(p, "1200");
			return ok("查询成功", "CONTENT", u.loanCards.isEmpty() ? map() : map("BINDCARDS", map("CARD", u.loanCards)));
		}
		case "620243" -> { // loan repay, money and fee in yuan
			User u = user(p, "1200");
			if (u.loanCards.stream().noneMatch(m -> m.get("BANKCARD").equals(v(p, "cardNum"))))
				throw new Fail("1", "未绑定该贷款账户");
			Card loan = loans.get(v(p, "cardNum"));
			long money = fen(v(p, "money")), fee = fen(v(p, "fee"));
			if (money > loan.fen)
				throw new Fail("2", "还款金额超过贷款余额" + yuan(loan.fen) + "元");
			checkFee("loan", money, fee);
			Card c = card(u, v(p, "posId"), v(p, "key2"), money + fee);
			c.fen -= money + fee;
			loan.fen -= money;
			order(u, "2006", "贷款还款", mask(loan.pan), money + fee, "2");
			return ok("还款成功");
		}
		case "620121" -> { // transfer: flat form (case 19) or the real-name postInfo form (case 45), fen
			String type = p.containsKey("postInfo") ? "2204" : "2201";
			if (p.containsKey("postInfo"))
				p.putAll(form(p.get("postInfo")));
			User u = user(p, "1200");
			if (!u.status.equals("0001"))
				throw new Fail("1008", "用户未通过实名认证");
			long amount = fenInt(v(p, "amount")), fee = fenInt(v(p, "fee"));
			checkFee("transfer", amount, fee);
			if (v(p, "bankCard").isEmpty() || v(p, "customer").isEmpty())
				throw new Fail("1000", "收款人信息不完整");
			Card c = card(u, v(p, "posId"), v(p, "posInfo"), amount + fee);
			if (u.authCards.stream().noneMatch(a -> a.get("CERTCODE").equals(c.pan)))
				throw new Fail("1008", "付款卡未通过认证");
			c.fen -= amount + fee;
			Card to = cards.get(v(p, "bankCard"));
			if (to != null)
				to.fen += amount;
			order(u, type, "转账给" + v(p, "customer"), mask(v(p, "bankCard")), amount + fee, "2");
			return ok("转账成功", "RESULT", "0000");
		}
		case "620088" -> { // real-name verification: userId|realName|posId|certType|certNo||
			String[] f = jfrt(p, true);
			User u = user(f[0]);
			if (f[4].trim().isEmpty())
				throw new Fail("1000", "证件号码为空");
			Card c = card(u, f[2], v(p, "posInfo"), -1);
			if (!c.holder.equals(f[1].trim())) {
				u.status = "0002";
				throw new Fail("1008", "持卡人姓名与银行卡不符", "RESULT", "0002");
			}
			u.realName = f[1].trim();
			u.certType = f[3];
			u.certNo = f[4].trim();
			u.status = "0001";
			return ok("实名认证成功", "RESULT", "0001");
		}
		case "620091" -> { // real-name status
			User u = user(jfrt(p, false)[0]);
			return ok("查询成功", "CERTIFISTATUS", u.status, "BANKPHONE", u.mobile, "USERNAME", u.realName, "CERTTYPE",
					u.certType, "CERTCODE", u.certNo, "USERID", u.id);
		}
		case "620173" -> { // verified outgoing cards
			return ok("查询成功", "USER", map("CARD", user(jfrt(p, false)[0]).authCards));
		}
		case "620170" -> { // outgoing card check: userId|validName|posId|certType|certNo||
			String[] f = jfrt(p, true);
			User u = user(f[0]);
			if (!u.status.equals("0001"))
				throw new Fail("1008", "用户未通过实名认证");
			if (!f[4].equals(u.certNo))
				throw new Fail("1008", "证件号码与实名认证不符");
			Card c = card(u, f[2], v(p, "posInfo"), -1);
			if (!c.holder.equals(u.realName))
				throw new Fail("1008", "持卡人与实名认证用户不符");
			u.authCards.removeIf(a -> a.get("CERTCODE").equals(c.pan));
			u.authCards.add(map("AUTHSTATU", "0001", "BANKCODE", c.bank, "CARDTYPE", "01", "CERTCODE", c.pan));
			return ok("银行卡认证成功");
		}
		default -> {
			return null;
		}
		}
	}

	// ---- state helpers

	static User newUser(String name, String psw) {
		User u = new User();
		u.id = "" + ++seq;
		u.name = name;
		u.psw = psw;
		u.mobile = name.replaceFirst("^0", "");
		users.put(u.id, u);
		byName.put(name, u);
		return u;
	}

	static User user(Map<String, String> p, String failCode) {
		User u = users.get(v(p, "userId"));
		if (u == null)
			throw new Fail(failCode, "用户不存在");
		return u;
	}

	static User user(String id) {
		return user(Map.of("userId", id), "1200");
	}

	static String valid(User u) {
		return u.status.equals("0001") ? "1" : "0";
	}

	static void setPsw(User u, String psw) {
		if (psw.length() < 6 || psw.length() > 20)
			throw new Fail("1203", "新密码须为6到20位");
		u.psw = psw;
	}

	/** Issues a 6-digit code for purpose, prints it and returns its id. */
	static String issue(String purpose, User u, String target) {
		String id = "A" + ++seq, c = String.format("%06d", RND.nextInt(1_000_000));
		codes.put(purpose + ":" + u.id, new String[] { id, c, target });
		System.setProperty("paygate.code." + u.name, c);
		System.setProperty("paygate.code." + target, c);
		System.out.println("paygate: " + purpose + " code " + c + " for " + u.name + " (" + target + ")");
		return id;
	}

	/** Checks and uses up a code; id "" and target null are not checked. */
	static void checkCode(String purpose, User u, String id, String code, String target) {
		String[] c = codes.get(purpose + ":" + u.id);
		if (c == null || !c[1].equals(code.trim()) || !id.isEmpty() && !id.equals(c[0]) || target != null && !target.equals(c[2]))
			throw new Fail("1230", "验证码错误");
		codes.remove(purpose + ":" + u.id);
	}

	static Meter meter(String business, String city, String company, String id) {
		for (Meter m : meters)
			if (m.business.equals(business) && m.city.equals(city) && m.company.equals(company) && m.id.equals(id.trim()))
				return m;
		throw new Fail("1007", "户号不存在");
	}

	static Order order(User u, String type, String goods, String other, long fen, String state) {
		Order o = new Order();
		o.id = "T" + ++seq;
		o.user = u.id;
		o.type = type;
		o.goods = goods;
		o.other = other;
		o.fen = fen;
		o.state = state; // 1 unpaid, 2 paid
		o.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		orders.put(o.id, o);
		return o;
	}

	/** Settles an unpaid order of u from the swiped card; a bill order lowers its meter's arrears. */
	static void pay(User u, Order o, long fen, Map<String, String> p) {
		if (o == null || !o.user.equals(u.id) || !o.state.equals("1"))
			throw new Fail("1005", "订单不存在或已支付");
		if (fen != o.fen)
			throw new Fail("1006", "金额与订单不符");
		if (o.meter != null && o.fen > o.meter.owed)
			throw new Fail("1006", "该户号欠费已缴清或不足订单金额");
		Card c = card(u, v(p, "posId"), v(p, "posInfo"), o.fen);
		c.fen -= o.fen;
		o.state = "2";
		o.remarks = "卡号" + mask(c.pan);
		if (o.meter != null)
			o.meter.owed -= o.fen;
	}

	/**
	 * The swiped card of a payment: posInfo is track2|track3|PAN|PIN|amount in fen|CVN2|expiry|type|
	 * random|t2len|t3len, plain when it holds '|', else hex DES under the user's TMPK. Checks the reader,
	 * the PIN and, when fen >= 0, the amount and the balance; the caller debits.
	 */
	static Card card(User u, String posId, String posInfo, long fen) {
		if (!u.id.equals(readers.get(posId)))
			throw new Fail("1004", "刷卡器未绑定到当前用户");
		String[] f = (posInfo.contains("|") ? posInfo : unTmpk(u, posInfo)).split("\\|", -1);
		if (f.length < 5)
			throw new Fail("1000", "刷卡数据有误");
		Card c = cards.get(f[2]);
		if (c == null)
			throw new Fail("1001", "卡号不存在");
		if (!c.pin.equals(f[3]))
			throw new Fail("1002", "密码错误");
		if (fen >= 0) {
			if (f[4].isEmpty() || Math.abs(fenInt(f[4]) - fen) > 1)
				throw new Fail("1006", "刷卡金额不符");
			if (c.fen < fen)
				throw new Fail("1003", "余额不足");
		}
		return c;
	}

	/** Fee rule rate|min|max|limit (yuan), rounded up to half a yuan (the app converts with float). */
	static long fee(String kind, long fen) {
		double[] r = fees.get(kind);
		if (fen <= 0)
			throw new Fail("1", "金额须大于0");
		if (fen > Math.round(r[3] * 100))
			throw new Fail("2", "金额超过单笔限额" + yuan(Math.round(r[3] * 100)) + "元");
		long f = Math.min(Math.max(Math.round(fen * r[0]), Math.round(r[1] * 100)), Math.round(r[2] * 100));
		return (f + 49) / 50 * 50;
	}

	static void checkFee(String kind, long fen, long fee) {
		if (fee != fee(kind, fen))
			throw new Fail("1006", "手续费不符");
	}

	static String bankName(String code) {
		return banks.stream().filter(b -> b[2].equals(code)).map(b -> b[3]).findFirst().orElse("");
	}

	// ---- the app's security code undone

	static String[] login(Map<String, String> p) {
		String s = unDes(v(p, "loginCode"));
		int i = s.indexOf('|');
		if (i < 0)
			throw new Fail("1000", "登录数据有误");
		return new String[] { s.substring(0, i), s.substring(i + 1) };
	}

	/** The JFRT form: checks sysCode and sign, returns the fields of req_param (first one URL-decoded). */
	static String[] jfrt(Map<String, String> p, boolean withCard) {
		String d = v(p, "req_param"), sign = md5(d + (withCard ? v(p, "posInfo") : "") + SIGN_KEY);
		if (!v(p, "sysCode").equals("JFRT") || !sign.equals(v(p, "sign")))
			throw new Fail("9001", "签名错误");
		String[] f = unDes(d).split("\\|", -1);
		if (withCard && f.length < 5)
			throw new Fail("1000", "请求数据有误");
		f[0] = URLDecoder.decode(f[0], UTF_8);
		return f;
	}

	static String unDes(String hex) {
		return des(KEY1, hex);
	}

	static String unTmpk(User u, String hex) {
		if (u.tmpk.isEmpty())
			throw new Fail("1000", "请先登录");
		return des(HEX.parseHex(u.tmpk), hex);
	}

	static String des(byte[] key, String hex) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
			return new String(c.doFinal(HEX.parseHex(hex)), UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new Fail("1000", "数据解密失败");
		}
	}

	static String md5(String s) {
		try {
			return HEX.formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- wire helpers

	static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return p;
	}

	static String v(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	/** Yuan text to fen. */
	static long fen(String yuan) {
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
		} catch (ArithmeticException | NumberFormatException e) {
			throw new Fail("1", "金额格式错误");
		}
	}

	/** Fen text (maybe "8650.0") to fen. */
	static long fenInt(String fen) {
		return fen(fen) / 100;
	}

	static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	static String mask(String pan) {
		return pan.length() > 8 ? pan.substring(0, 4) + "****" + pan.substring(pan.length() - 4) : pan;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> r(String code, String msg, Object... kv) {
		Map<String, Object> m = map("RESCODE", code, "RESMSG", msg);
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> ok(String msg, Object... kv) {
		return r("0000", msg, kv);
	}

	/** Compact JSON of maps, lists and strings. */
	static String json(Object o) {
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, x) -> j.add(json(k) + ":" + json(x)));
			return j.toString();
		}
		if (o instanceof List<?> l) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			l.forEach(x -> j.add(json(x)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}
}
