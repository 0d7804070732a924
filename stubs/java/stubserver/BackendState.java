/*
 * Stand-in for the app's back end (part of the replacement server, see BackendServer): the
 * accounts, e-mail codes, family members, weights, reminders, units, uploaded files, feedback and
 * the device name list, kept in memory. One method per endpoint; each reads the form fields the
 * app sends and answers from what was stored before. Every method runs under this object's lock.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class BackendState {

	// ---------------------------------------------------------------- error codes
	// The app maps 108, 109, 116, 119, 120, 131, 203, 209, 300 and 301 to its own messages
	// (http_error_<code>); every other failure shows err_<code> or the generic network message.

	/** APIToken missing or not Encryption.getApiToken(). */
	static final int ERR_TOKEN = 100;
	/** A required field is missing or not a number / not valid JSON. */
	static final int ERR_PARAM = 101;
	/** userId names no account. */
	static final int ERR_NO_USER = 102;
	/** familyId, weight id, reminder id or fileId unknown, or of another account. */
	static final int ERR_NO_ITEM = 103;
	/** The main account's own member (isParent 0) cannot be deleted. */
	static final int ERR_MAIN_MEMBER = 105;
	/** Unknown path. */
	static final int ERR_NO_ENDPOINT = 404;
	/** emailCode: a code for this e-mail and type went out less than 60 s ago. */
	static final int ERR_CODE_TOO_SOON = 108;
	/** emailCode type 2, findPassword, login: no account has this e-mail. */
	static final int ERR_EMAIL_UNKNOWN = 109;
	/** emailRegister, findPassword: no code was sent for this e-mail, it is used or older than 10 minutes. */
	static final int ERR_CODE_EXPIRED = 116;
	/** emailCode: already 10 codes for this e-mail today. */
	static final int ERR_CODE_LIMIT = 119;
	/** emailRegister, findPassword: the code is not the last one sent. */
	static final int ERR_CODE_WRONG = 120;
	/** emailRegister: the e-mail is already registered. */
	static final int ERR_EMAIL_TAKEN = 131;
	/** emailCode, emailRegister, findPassword: the e-mail is malformed. */
	static final int ERR_EMAIL_FORMAT = 203;
	/** login: wrong password; editPassword: wrong old password. */
	static final int ERR_PASSWORD = 209;
	/** modifyUser (binding): the scale is bound to another account. */
	static final int ERR_SCALE_TAKEN = 300;
	/** modifyUser (binding): this account has another scale bound; unbind it first. */
	static final int ERR_SCALE_OTHER = 301;
	/** weightApp, addold: no account has bound the scale that sent the weight. */
	static final int ERR_SCALE_UNBOUND = 302;

	/** A refused request: the server answers status 0 with this code. */
	static final class Failure extends RuntimeException {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- rules
	/** A new code for the same e-mail and type is refused for this long after the last one. */
	static final long CODE_RESEND_MS = 60 * 1000L;
	/** A code is accepted for this long after it was sent, once. */
	static final long CODE_VALID_MS = 10 * 60 * 1000L;
	/** At most this many codes per e-mail and calendar day. */
	static final int CODES_PER_DAY = 10;
	/** A scale weight goes to the one member whose reference weight is at most this far away. */
	static final double ASSIGN_TOLERANCE_KG = 3.0;
	/** indexdb returns the newest record of this many weigh-in days. */
	static final int HOME_DAYS = 7;

	// ---------------------------------------------------------------- records
	static final class User {
		int userId;
		String email;
		/** MD5 as the app sends it; null for an account made by a third-party login. */
		String password;
		int fromType;
		String openId;
		String accessToken;
		String phoneDeviceId;
		String scalesMacAddress;
		String deviceType;
		String chengType;
		String timeZone;
		String timeZoneSeconds;
		String bandTime;
		int units = 1;
		int mainFamilyId;
		String createTime;
	}

	static final class Member {
		int familyId;
		int userId;
		/** 0 for the account holder (made at registration), 1 for every added member. */
		int isParent;
		String nickname;
		int sex;
		String birthday;
		double height;
		/** The goal weight (the profile screen's "goal weight" row; indexdb's weight). */
		double weight;
		/** The weight the member gave when the profile was made. */
		double initWeight;
		int photoId;
		String photo;
		/** The member's slot on an old scale: 1 for the account holder, then the lowest free number. */
		int scalesUserId;
	}

	static final class Weight {
		int id;
		int userId;
		/** 0 while nobody has it (shown in indexdb's messageArrays unless ignored). */
		int familyId;
		boolean ignored;
		long time;
		double weight;
		String ohm;
		String encryptOhm;
		String scalesMacAddress;
		String deviceType;
		String chengType;
		String datasources;
		int scalesUserId;
		/** False while the app still has to compute the body values (uncalcList / editByCalc). */
		boolean calculated;
		double bmi;
		double bodyfat;
		double bone;
		double visceralFat;
		double muscleMass;
		double water;
		double bmr;
		double fatWeight;
		double proteinPercentage;
		double bodyScore;
		double bodyAge;
		double perfectWeight;
		double noFatWeight;
		double musclePercentage;
		String muscleType = "-1";
	}

	static final class Reminder {
		int id;
		int userId;
		int isOpen;
		String weightTime;
	}

	static final class EmailCode {
		String code;
		long sentAt;
		boolean used;
	}

	static final class StoredFile {
		int id;
		int userId;
		String fileName;
		String contentType;
		byte[] data;
		/** Where BackendServer serves it; a member's photo is this URL. */
		String url;
	}

	static final class DeviceName {
		int deviceType;
		String deviceName;

		DeviceName(int deviceType, String deviceName) {
			this.deviceType = deviceType;
			this.deviceName = deviceName;
		}
	}

	static final class Feedback {
		int userId;
		String contents;
		long time;
	}

	// ---------------------------------------------------------------- state
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Member> members = new LinkedHashMap<>();
	private final Map<Integer, Weight> weights = new TreeMap<>();
	private final Map<Integer, Reminder> reminders = new LinkedHashMap<>();
	/** Key: e-mail + "|" + type. */
	private final Map<String, EmailCode> codes = new HashMap<>();
	/** Every send time per e-mail, for the daily limit. */
	private final Map<String, List<Long>> codeSends = new HashMap<>();
	/** The last code sent to each e-mail, whatever its type (test hook). */
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Map<Integer, StoredFile> files = new LinkedHashMap<>();
	private final List<DeviceName> deviceNames = new ArrayList<>();
	private final List<Feedback> feedbacks = new ArrayList<>();
	private String deviceNamesTime;
	private int nextUserId;
	private int nextFamilyId;
	private int nextWeightId;
	private int nextReminderId;
	private int nextFileId;
	private final Random random = new Random();

	BackendState() {
		clear();
	}

	synchronized void clear() {
		users.clear();
		members.clear();
		weights.clear();
		reminders.clear();
		codes.clear();
		codeSends.clear();
		lastCodes.clear();
		files.clear();
		deviceNames.clear();
		feedbacks.clear();
		nextUserId = 10001;
		nextFamilyId = 20001;
		nextWeightId = 1;
		nextReminderId = 1;
		nextFileId = 1;
		// The scale name prefixes the app filters BLE scans with (SingleDeviceName: 1 new BLE
		// scale, 2 old BLE scale, 3 Wi-Fi scale). "WS" is the app's own default prefix.
		deviceNames.add(new DeviceName(1, "WS"));
		deviceNames.add(new DeviceName(2, "JJ Scale"));
		deviceNamesTime = formatTime(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- test hooks
	synchronized String lastEmailCode(String email) {
		return email == null ? null : lastCodes.get(normEmail(email));
	}

	synchronized String lastEmailCode(String email, String type) {
		EmailCode code = email == null ? null : codes.get(normEmail(email) + "|" + type);
		return code == null ? null : code.code;
	}

	synchronized int userIdOf(String email) {
		User user = email == null ? null : findByEmail(normEmail(email));
		return user == null ? 0 : user.userId;
	}

	synchronized List<String> feedbackTexts() {
		List<String> texts = new ArrayList<>();
		for (Feedback feedback : feedbacks) {
			texts.add(feedback.contents);
		}
		return texts;
	}

	synchronized StoredFile file(int fileId) {
		return files.get(fileId);
	}

	synchronized void addDeviceName(int deviceType, String deviceName) {
		deviceNames.add(new DeviceName(deviceType, deviceName));
		deviceNamesTime = formatTime(System.currentTimeMillis());
	}

	/** Gives a weight measured at `time` to the member (as if claimed), with a body fat % (0: none). */
	synchronized int addWeight(int familyId, long time, double kg, double bodyfat) {
		Member member = members.get(familyId);
		if (member == null) {
			throw new Failure(ERR_NO_ITEM, "no such family member");
		}
		Weight w = newWeight(users.get(member.userId), String.valueOf(time));
		w.weight = kg;
		w.calculated = true;
		w.bodyfat = bodyfat;
		if (bodyfat > 0) {
			w.fatWeight = round2(kg * bodyfat / 100);
			w.noFatWeight = round2(kg - w.fatWeight);
		}
		give(w, member);
		return w.id;
	}

	// ================================================================ userbase

	/** emailCode {email, type}: type 1 register, 2 reset password. No mail goes out; see lastEmailCode. */
	synchronized Map<String, Object> emailCode(FormRequest r) {
		String email = requireEmail(r.get("email"));
		String type = require(r, "type");
		if (!type.equals("1") && !type.equals("2")) {
			throw new Failure(ERR_PARAM, "type must be 1 or 2");
		}
		if (type.equals("2") && findByEmail(email) == null) {
			throw new Failure(ERR_EMAIL_UNKNOWN, "no account with " + email);
		}
		long now = System.currentTimeMillis();
		String key = email + "|" + type;
		EmailCode previous = codes.get(key);
		if (previous != null && now - previous.sentAt < CODE_RESEND_MS) {
			throw new Failure(ERR_CODE_TOO_SOON, "a code was sent less than 60 s ago");
		}
		List<Long> sends = codeSends.get(email);
		if (sends == null) {
			sends = new ArrayList<>();
			codeSends.put(email, sends);
		}
		int today = 0;
		for (Long sent : sends) {
			if (sameDay(sent, now)) {
				today++;
			}
		}
		if (today >= CODES_PER_DAY) {
			throw new Failure(ERR_CODE_LIMIT, "too many codes today");
		}
		EmailCode code = new EmailCode();
		code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		code.sentAt = now;
		codes.put(key, code);
		sends.add(now);
		lastCodes.put(email, code.code);
		return new LinkedHashMap<>();
	}

	/** emailRegister {email, emailCode, loginPwd}: makes the account, its main member and 3 reminders. */
	synchronized Map<String, Object> emailRegister(FormRequest r) {
		String email = requireEmail(r.get("email"));
		if (findByEmail(email) != null) {
			throw new Failure(ERR_EMAIL_TAKEN, email + " is already registered");
		}
		useCode(email, "1", r.first("emailCode", "code"));
		String password = require(r, "loginPwd");
		User user = newUser();
		user.email = email;
		user.password = password;
		newMainMember(user, email.substring(0, email.indexOf('@')), 0, null);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("userId", user.userId);
		body.put("familyId", user.mainFamilyId);
		return body;
	}

	/** login {email, loginPwd}. */
	synchronized Map<String, Object> login(FormRequest r) {
		String email = normEmail(require(r, "email"));
		User user = findByEmail(email);
		if (user == null) {
			throw new Failure(ERR_EMAIL_UNKNOWN, "no account with " + email);
		}
		if (user.password == null || !user.password.equalsIgnoreCase(require(r, "loginPwd"))) {
			throw new Failure(ERR_PASSWORD, "wrong password");
		}
		return loginBody(user);
	}

	/**
	 * thirdLogin {fromType, openId, accessToken, nickname, sex, thirdPhoto}: the account with this
	 * fromType and openId, made on first use with the platform's nickname, sex and photo.
	 */
	synchronized Map<String, Object> thirdLogin(FormRequest r) {
		int fromType = requireInt(r, "fromType");
		String openId = require(r, "openId");
		if (openId.isEmpty()) {
			throw new Failure(ERR_PARAM, "openId is empty");
		}
		User user = null;
		for (User u : users.values()) {
			if (u.fromType == fromType && openId.equals(u.openId)) {
				user = u;
			}
		}
		if (user == null) {
			user = newUser();
			user.fromType = fromType;
			user.openId = openId;
			newMainMember(user, r.get("nickname"), intOf(r.get("sex"), 0), r.get("thirdPhoto"));
		}
		if (r.get("accessToken") != null) {
			user.accessToken = r.get("accessToken");
		}
		return loginBody(user);
	}

	/** findPassword {email, code, loginPwd}: sets the new password; answers the userId. */
	synchronized Map<String, Object> findPassword(FormRequest r) {
		String email = requireEmail(r.get("email"));
		User user = findByEmail(email);
		if (user == null) {
			throw new Failure(ERR_EMAIL_UNKNOWN, "no account with " + email);
		}
		useCode(email, "2", r.first("code", "emailCode"));
		user.password = require(r, "loginPwd");
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("userId", user.userId);
		return body;
	}

	/** editPassword {userId, oldPwd, loginPwd}. */
	synchronized Map<String, Object> editPassword(FormRequest r) {
		User user = requireUser(r);
		String oldPwd = require(r, "oldPwd");
		if (user.password == null || !user.password.equalsIgnoreCase(oldPwd)) {
			throw new Failure(ERR_PASSWORD, "wrong old password");
		}
		user.password = require(r, "loginPwd");
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("userId", user.userId);
		return body;
	}

	/**
	 * modifyUser {userId, ...}: the app sends one of three field sets and each field that is
	 * present is stored: {phoneDeviceId}; the scale binding {scalesMacAddress, deviceType,
	 * chengType, timeZone, timeZoneSeconds, bandTime, phoneDeviceId}; the account holder's
	 * profile {nickname, sex, birthday, height, weight, initWeight, photoID}.
	 */
	synchronized Map<String, Object> modifyUser(FormRequest r) {
		User user = requireUser(r);
		String mac = r.get("scalesMacAddress");
		if (mac != null && !mac.trim().isEmpty()) {
			mac = mac.trim();
			for (User other : users.values()) {
				if (other != user && mac.equalsIgnoreCase(other.scalesMacAddress)) {
					throw new Failure(ERR_SCALE_TAKEN, "scale bound to another account");
				}
			}
			if (user.scalesMacAddress != null && !mac.equalsIgnoreCase(user.scalesMacAddress)) {
				throw new Failure(ERR_SCALE_OTHER, "another scale is bound to this account");
			}
			user.scalesMacAddress = mac;
			user.deviceType = r.get("deviceType");
			user.chengType = r.get("chengType");
			user.timeZone = r.get("timeZone");
			user.timeZoneSeconds = r.get("timeZoneSeconds");
			user.bandTime = r.get("bandTime") != null ? r.get("bandTime") : formatTime(System.currentTimeMillis());
		}
		if (r.has("phoneDeviceId")) {
			user.phoneDeviceId = r.get("phoneDeviceId");
		}
		applyProfile(members.get(user.mainFamilyId), r);
		return new LinkedHashMap<>();
	}

	/** userinfo {userId}: the account, its binding and the account holder's profile. */
	synchronized Map<String, Object> userinfo(FormRequest r) {
		User user = requireUser(r);
		Map<String, Object> body = loginBody(user);
		body.put("email", user.email);
		body.put("initWeight", members.get(user.mainFamilyId).initWeight);
		body.put("deviceType", user.deviceType);
		body.put("chengType", user.chengType);
		body.put("timeZone", user.timeZone);
		body.put("timeZoneSeconds", user.timeZoneSeconds);
		body.put("bandTime", user.bandTime);
		body.put("units", user.units);
		body.put("fromType", user.fromType);
		return body;
	}

	/** unbandscale {userId}: forgets the bound scale. Its weights stay. */
	synchronized Map<String, Object> unbandscale(FormRequest r) {
		User user = requireUser(r);
		user.scalesMacAddress = null;
		user.deviceType = null;
		user.chengType = null;
		user.timeZone = null;
		user.timeZoneSeconds = null;
		user.bandTime = null;
		return new LinkedHashMap<>();
	}

	// ================================================================ devices, paramSets

	/** devicestime: when the device name list last changed. */
	synchronized Map<String, Object> devicestime(FormRequest r) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("createTime", deviceNamesTime);
		return body;
	}

	/** devicesList: the scale name prefixes and their device types. */
	synchronized Map<String, Object> devicesList(FormRequest r) {
		List<Object> list = new ArrayList<>();
		for (DeviceName name : deviceNames) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("deviceType", name.deviceType);
			item.put("deviceName", name.deviceName);
			list.add(item);
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("dataArrays", list);
		return body;
	}

	synchronized Map<String, Object> paramSetsInfo(FormRequest r) {
		User user = requireUser(r);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("units", user.units);
		return body;
	}

	/** params {userId, units}: 1 metric, 2 imperial. */
	synchronized Map<String, Object> params(FormRequest r) {
		User user = requireUser(r);
		int units = requireInt(r, "units");
		if (units != 1 && units != 2) {
			throw new Failure(ERR_PARAM, "units must be 1 or 2");
		}
		user.units = units;
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("units", user.units);
		return body;
	}

	// ================================================================ family

	synchronized Map<String, Object> familyLists(FormRequest r) {
		User user = requireUser(r);
		List<Object> list = new ArrayList<>();
		for (Member member : members.values()) {
			if (member.userId == user.userId) {
				list.add(memberBody(member));
			}
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("dataArrays", list);
		return body;
	}

	/** family/add {userId, profile fields}: a member with isParent 1. */
	synchronized Map<String, Object> familyAdd(FormRequest r) {
		User user = requireUser(r);
		Member member = new Member();
		member.familyId = nextFamilyId++;
		member.userId = user.userId;
		member.isParent = 1;
		member.scalesUserId = freeScalesUserId(user.userId);
		members.put(member.familyId, member);
		applyProfile(member, r);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("familyId", member.familyId);
		return body;
	}

	/** family/edit {familyId, profile fields} (sent without userId). */
	synchronized Map<String, Object> familyEdit(FormRequest r) {
		Member member = requireMember(r, null);
		applyProfile(member, r);
		return memberBody(member);
	}

	/** family/delete {familyId}: removes the member and its weights; never the account holder. */
	synchronized Map<String, Object> familyDelete(FormRequest r) {
		Member member = requireMember(r, null);
		if (member.isParent == 0) {
			throw new Failure(ERR_MAIN_MEMBER, "the account holder cannot be deleted");
		}
		members.remove(member.familyId);
		for (Iterator<Weight> it = weights.values().iterator(); it.hasNext(); ) {
			if (it.next().familyId == member.familyId) {
				it.remove();
			}
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("familyId", member.familyId);
		return body;
	}

	/** family/familyInfo {familyId}. */
	synchronized Map<String, Object> familyInfo(FormRequest r) {
		Member member = requireMember(r, null);
		Map<String, Object> body = memberBody(member);
		User user = users.get(member.userId);
		body.put("scalesMacAddress", user.scalesMacAddress);
		body.put("deviceType", user.deviceType);
		return body;
	}

	// ================================================================ weights

	/**
	 * weightApp {deviceType, weight (kg), weightTime, scalesMacAddress, chengType, ohm,
	 * encryptOhm, datasources}, sent without userId: the account is the one that bound the scale
	 * (or userId, when sent). A weight with an impedance above 0 waits for the app to compute its
	 * body values (uncalcList); see assignFromScale for who gets it.
	 */
	synchronized Map<String, Object> weightApp(FormRequest r) {
		String mac = r.get("scalesMacAddress");
		User user = userOfScale(r, mac);
		double kg = doubleOf(require(r, "weight"), -1);
		if (!(kg > 0)) {
			throw new Failure(ERR_PARAM, "weight must be a number above 0");
		}
		Weight w = newWeight(user, r.get("weightTime"));
		w.weight = kg;
		w.scalesMacAddress = mac;
		w.deviceType = r.get("deviceType");
		w.chengType = r.get("chengType");
		w.ohm = r.get("ohm");
		w.encryptOhm = r.get("encryptOhm");
		w.datasources = r.get("datasources");
		w.calculated = !(doubleOf(w.ohm, 0) > 0 || doubleOf(w.encryptOhm, 0) > 0);
		assignFromScale(w, null);
		return weightBody(w);
	}

	/**
	 * addold {dataJson: [{scalesUserId, scalesMacAddress, weightTime, weight, bmi, bodyfat, bone,
	 * visceralFat, muscleMass, water, bmr}]}: old scales send their values computed. The member
	 * whose scalesUserId the scale reported gets the weight, else assignFromScale decides.
	 */
	synchronized Map<String, Object> addold(FormRequest r) {
		JsonArray array = jsonArray(require(r, "dataJson"));
		List<Weight> added = new ArrayList<>();
		for (JsonElement element : array) {
			if (!element.isJsonObject()) {
				throw new Failure(ERR_PARAM, "dataJson items must be objects");
			}
			JsonObject o = element.getAsJsonObject();
			String mac = jsonString(o, "scalesMacAddress");
			User user = userOfScale(r, mac);
			double kg = jsonDouble(o, "weight");
			if (!(kg > 0)) {
				throw new Failure(ERR_PARAM, "weight must be above 0");
			}
			Weight w = newWeight(user, jsonString(o, "weightTime"));
			w.weight = kg;
			w.scalesMacAddress = mac;
			w.scalesUserId = (int) jsonDouble(o, "scalesUserId");
			w.calculated = true;
			w.bmi = jsonDouble(o, "bmi");
			w.bodyfat = jsonDouble(o, "bodyfat");
			w.bone = jsonDouble(o, "bone");
			w.visceralFat = jsonDouble(o, "visceralFat");
			w.muscleMass = jsonDouble(o, "muscleMass");
			w.water = jsonDouble(o, "water");
			w.bmr = jsonDouble(o, "bmr");
			if (w.bodyfat > 0) {
				w.fatWeight = round2(w.weight * w.bodyfat / 100);
				w.noFatWeight = round2(w.weight - w.fatWeight);
			}
			Member slot = null;
			for (Member m : members.values()) {
				if (m.userId == user.userId && w.scalesUserId > 0 && m.scalesUserId == w.scalesUserId) {
					slot = m;
				}
			}
			assignFromScale(w, slot);
			added.add(w);
		}
		List<Object> list = new ArrayList<>();
		for (Weight w : added) {
			list.add(weightBody(w));
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("dataArrays", list);
		return body;
	}

	/**
	 * indexdb {userId, familyId, dates}: weight = the member's goal weight; dataArrays = the
	 * newest record of each of the member's last 7 weigh-in days up to `dates` (oldest first,
	 * weightTime and dates = that day, otherDataDate = the time of the record); messageArrays =
	 * the account's weights that nobody has and that were not set aside (ignoreAssign).
	 */
	synchronized Map<String, Object> indexdb(FormRequest r) {
		User user = requireUser(r);
		Member member = requireMember(r, user);
		long until = dayEnd(parseTime(r.get("dates"), System.currentTimeMillis()));
		TreeMap<String, Weight> newestPerDay = new TreeMap<>();
		for (Weight w : weights.values()) {
			if (w.familyId == member.familyId && w.time < until) {
				String day = formatDay(w.time);
				Weight known = newestPerDay.get(day);
				if (known == null || w.time >= known.time) {
					newestPerDay.put(day, w);
				}
			}
		}
		while (newestPerDay.size() > HOME_DAYS) {
			newestPerDay.remove(newestPerDay.firstKey());
		}
		List<Object> data = new ArrayList<>();
		for (Map.Entry<String, Weight> entry : newestPerDay.entrySet()) {
			Map<String, Object> item = metricsBody(Collections.singletonList(entry.getValue()));
			item.put("weightTime", entry.getKey());
			item.put("dates", entry.getKey());
			item.put("otherDataDate", formatTime(entry.getValue().time));
			data.add(item);
		}
		List<Object> messages = new ArrayList<>();
		for (Weight w : weights.values()) {
			if (w.userId == user.userId && w.familyId == 0 && !w.ignored) {
				messages.add(weightBody(w));
			}
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("weight", member.weight);
		body.put("messageArrays", messages);
		body.put("dataArrays", data);
		return body;
	}

	/**
	 * history {familyId, dates, types} (sent without userId): the member's weights in the day
	 * (types 0), the Sunday-to-Saturday week (1), the month (2) or the year (3) that holds `dates`.
	 * dataArrays: types 0 every record ("yyyy-MM-dd HH:mm:ss"); 1 and 2 one entry per day
	 * ("yyyy-MM-dd"), 3 one per month ("yyyy-MM-01"), each the average of its records. The avg*
	 * fields average the whole period; a body value of 0 counts as "not measured" and is left out
	 * of averages. avgmuscleType is the type of the newest record that has one (a category is not
	 * averaged).
	 * weightChange = newest weight minus oldest weight of the period.
	 */
	synchronized Map<String, Object> history(FormRequest r) {
		Member member = requireMember(r, null);
		int types = requireInt(r, "types");
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(dayStart(parseTime(r.get("dates"), System.currentTimeMillis())));
		Calendar to = (Calendar) from.clone();
		switch (types) {
			case 0:
				to.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case 1:
				from.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - from.get(Calendar.DAY_OF_WEEK));
				to = (Calendar) from.clone();
				to.add(Calendar.DAY_OF_MONTH, 7);
				break;
			case 2:
				from.set(Calendar.DAY_OF_MONTH, 1);
				to = (Calendar) from.clone();
				to.add(Calendar.MONTH, 1);
				break;
			case 3:
				from.set(Calendar.DAY_OF_YEAR, 1);
				to = (Calendar) from.clone();
				to.add(Calendar.YEAR, 1);
				break;
			default:
				throw new Failure(ERR_PARAM, "types must be 0 to 3");
		}
		List<Weight> period = new ArrayList<>();
		for (Weight w : weights.values()) {
			if (w.familyId == member.familyId && w.time >= from.getTimeInMillis() && w.time < to.getTimeInMillis()) {
				period.add(w);
			}
		}
		Collections.sort(period, BY_TIME);
		TreeMap<String, List<Weight>> groups = new TreeMap<>();
		for (Weight w : period) {
			String key;
			if (types == 0) {
				key = formatTime(w.time) + "#" + w.id;
			} else if (types == 3) {
				key = formatDay(w.time).substring(0, 8) + "01";
			} else {
				key = formatDay(w.time);
			}
			List<Weight> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<>();
				groups.put(key, group);
			}
			group.add(w);
		}
		List<Object> data = new ArrayList<>();
		for (Map.Entry<String, List<Weight>> entry : groups.entrySet()) {
			List<Weight> group = entry.getValue();
			Map<String, Object> item = metricsBody(group);
			String key = entry.getKey();
			item.put("dates", types == 0 ? key.substring(0, key.indexOf('#')) : key);
			item.put("weightTime", formatTime(group.get(group.size() - 1).time));
			data.add(item);
		}
		Map<String, Object> body = new LinkedHashMap<>();
		Map<String, Object> avg = metricsBody(period);
		for (Map.Entry<String, Object> entry : avg.entrySet()) {
			String name = entry.getKey();
			if (name.equals("muscleType")) {
				body.put("avgmuscleType", doubleOf((String) entry.getValue(), -1));
			} else {
				body.put("avg" + name, entry.getValue());
			}
		}
		body.put("weightChange", period.size() < 2 ? 0.0
				: round2(period.get(period.size() - 1).weight - period.get(0).weight));
		body.put("dataArrays", data);
		return body;
	}

	/** claim {userId, id, familyId}: gives a weight that nobody has to a member. */
	synchronized Map<String, Object> claim(FormRequest r) {
		User user = requireUser(r);
		Member member = requireMember(r, user);
		Weight w = unassignedWeight(user, intOf(r.first("id", "weightId"), -1));
		give(w, member);
		return weightBody(w);
	}

	/** claimByBatch {userId, ids, familyId}: ids as "1,2,3" or a JSON array of ids or {id} objects. */
	synchronized Map<String, Object> claimByBatch(FormRequest r) {
		User user = requireUser(r);
		Member member = requireMember(r, user);
		List<Weight> list = new ArrayList<>();
		for (int id : idList(r)) {
			list.add(unassignedWeight(user, id));
		}
		List<Object> out = new ArrayList<>();
		for (Weight w : list) {
			give(w, member);
			out.add(weightBody(w));
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("dataArrays", out);
		return body;
	}

	/** ignoreAssign {userId, id}: sets a weight that nobody has aside; indexdb no longer lists it. */
	synchronized Map<String, Object> ignoreAssign(FormRequest r) {
		User user = requireUser(r);
		Weight w = unassignedWeight(user, intOf(r.first("id", "weightId"), -1));
		w.ignored = true;
		return weightBody(w);
	}

	/** ignoreAssignByBatch {userId, ids}. */
	synchronized Map<String, Object> ignoreAssignByBatch(FormRequest r) {
		User user = requireUser(r);
		List<Weight> list = new ArrayList<>();
		for (int id : idList(r)) {
			list.add(unassignedWeight(user, id));
		}
		List<Object> out = new ArrayList<>();
		for (Weight w : list) {
			w.ignored = true;
			out.add(weightBody(w));
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("dataArrays", out);
		return body;
	}

	/**
	 * uncalcList {userId}: dataArrays = the account's weights that a member has and whose body
	 * values are still to be computed, with the member's sex, height and age (at the weigh-in);
	 * dataDaysArrays = of those, the newest of each member and day (the record indexdb shows
	 * for that day), same ids.
	 */
	synchronized Map<String, Object> uncalcList(FormRequest r) {
		User user = requireUser(r);
		List<Object> list = new ArrayList<>();
		Map<String, Weight> newestPerDay = new TreeMap<>();
		for (Weight w : weights.values()) {
			if (w.userId != user.userId || w.familyId == 0 || w.calculated) {
				continue;
			}
			list.add(uncalcBody(w));
			String key = w.familyId + "|" + formatDay(w.time);
			Weight known = newestPerDay.get(key);
			if (known == null || w.time >= known.time) {
				newestPerDay.put(key, w);
			}
		}
		List<Object> days = new ArrayList<>();
		for (Weight w : newestPerDay.values()) {
			days.add(uncalcBody(w));
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("dataArrays", list);
		body.put("dataDaysArrays", days);
		return body;
	}

	/**
	 * editByCalc {userId, dataJson, dataDaysJson}: both JSON arrays of {id, bmi, bodyfat, ...}; the
	 * values are stored on the account's weights with those ids, which then count as computed.
	 * Ids of weights deleted meanwhile are skipped.
	 */
	synchronized Map<String, Object> editByCalc(FormRequest r) {
		User user = requireUser(r);
		int updated = 0;
		for (String field : new String[]{"dataJson", "dataDaysJson"}) {
			String text = r.get(field);
			if (text == null || text.trim().isEmpty()) {
				continue;
			}
			for (JsonElement element : jsonArray(text)) {
				if (!element.isJsonObject()) {
					throw new Failure(ERR_PARAM, field + " items must be objects");
				}
				JsonObject o = element.getAsJsonObject();
				Weight w = weights.get((int) jsonDouble(o, "id"));
				if (w == null || w.userId != user.userId) {
					continue;
				}
				w.bmi = jsonDouble(o, "bmi");
				w.bodyfat = jsonDouble(o, "bodyfat");
				w.bone = jsonDouble(o, "bone");
				w.visceralFat = jsonDouble(o, "visceralFat");
				w.muscleMass = jsonDouble(o, "muscleMass");
				w.water = jsonDouble(o, "water");
				w.bmr = jsonDouble(o, "bmr");
				w.fatWeight = jsonDouble(o, "fatWeight");
				w.proteinPercentage = jsonDouble(o, "proteinPercentage");
				w.bodyScore = jsonDouble(o, "bodyScore");
				w.bodyAge = jsonDouble(o, "bodyAge");
				w.perfectWeight = jsonDouble(o, "perfectWeight");
				w.noFatWeight = jsonDouble(o, "noFatWeight");
				w.musclePercentage = jsonDouble(o, "musclePercentage");
				w.muscleType = numberText(o.has("muscleType") ? o.get("muscleType").getAsString() : "-1");
				w.calculated = true;
				updated++;
			}
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("count", updated);
		return body;
	}

	// ================================================================ reminders, feedback, upload

	/** scaleRemind/lists {userId}: the account's reminders (3 closed ones made at registration). */
	synchronized Map<String, Object> remindLists(FormRequest r) {
		User user = requireUser(r);
		List<Object> list = new ArrayList<>();
		for (Reminder reminder : reminders.values()) {
			if (reminder.userId == user.userId) {
				list.add(reminderBody(reminder));
			}
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("dataArrays", list);
		return body;
	}

	/** scaleRemind/edit {userId, id, isOpen (0/1), weightTime "HH:mm"}. */
	synchronized Map<String, Object> remindEdit(FormRequest r) {
		User user = requireUser(r);
		Reminder reminder = reminders.get(requireInt(r, "id"));
		if (reminder == null || reminder.userId != user.userId) {
			throw new Failure(ERR_NO_ITEM, "no such reminder");
		}
		if (r.has("isOpen")) {
			reminder.isOpen = intOf(r.get("isOpen"), 0) == 1 ? 1 : 0;
		}
		String time = r.get("weightTime");
		if (time != null) {
			if (!time.matches("\\d{1,2}:\\d{2}")) {
				throw new Failure(ERR_PARAM, "weightTime must be HH:mm");
			}
			reminder.weightTime = time;
		}
		return reminderBody(reminder);
	}

	/** common/feedback {userId, contents}. */
	synchronized Map<String, Object> feedback(FormRequest r) {
		User user = requireUser(r);
		String contents = require(r, "contents");
		if (contents.trim().isEmpty()) {
			throw new Failure(ERR_PARAM, "contents is empty");
		}
		Feedback feedback = new Feedback();
		feedback.userId = user.userId;
		feedback.contents = contents;
		feedback.time = System.currentTimeMillis();
		feedbacks.add(feedback);
		return new LinkedHashMap<>();
	}

	/** upload/fileUpload {userId, file}: keeps the file; a profile names it by fileId (photoID). */
	synchronized Map<String, Object> fileUpload(FormRequest r, String urlBase) {
		User user = requireUser(r);
		FormRequest.FilePart part = r.files.get("file");
		if (part == null || part.data.length == 0) {
			throw new Failure(ERR_PARAM, "no file part named file");
		}
		StoredFile file = new StoredFile();
		file.id = nextFileId++;
		file.userId = user.userId;
		file.fileName = part.fileName;
		file.contentType = part.contentType;
		file.data = part.data;
		file.url = urlBase + file.id;
		files.put(file.id, file);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("fileId", file.id);
		body.put("url", file.url);
		return body;
	}

	// ================================================================ helpers: accounts

	private User newUser() {
		User user = new User();
		user.userId = nextUserId++;
		user.createTime = formatTime(System.currentTimeMillis());
		users.put(user.userId, user);
		String[] times = {"07:00", "12:00", "21:00"};
		for (String time : times) {
			Reminder reminder = new Reminder();
			reminder.id = nextReminderId++;
			reminder.userId = user.userId;
			reminder.isOpen = 0;
			reminder.weightTime = time;
			reminders.put(reminder.id, reminder);
		}
		return user;
	}

	private void newMainMember(User user, String nickname, int sex, String photo) {
		Member member = new Member();
		member.familyId = nextFamilyId++;
		member.userId = user.userId;
		member.isParent = 0;
		member.nickname = nickname;
		member.sex = sex;
		member.photo = photo;
		member.scalesUserId = freeScalesUserId(user.userId);
		members.put(member.familyId, member);
		user.mainFamilyId = member.familyId;
	}

	private int freeScalesUserId(int userId) {
		for (int slot = 1; ; slot++) {
			boolean used = false;
			for (Member m : members.values()) {
				if (m.userId == userId && m.scalesUserId == slot) {
					used = true;
				}
			}
			if (!used) {
				return slot;
			}
		}
	}

	/** Stores each profile field that was sent. photoID names an uploaded file; 0 means none chosen. */
	private void applyProfile(Member member, FormRequest r) {
		if (r.has("nickname")) {
			member.nickname = r.get("nickname");
		}
		if (r.has("sex")) {
			member.sex = intOf(r.get("sex"), member.sex);
		}
		if (r.has("birthday")) {
			member.birthday = r.get("birthday");
		}
		if (r.has("height")) {
			member.height = doubleOf(r.get("height"), member.height);
		}
		if (r.has("weight")) {
			member.weight = doubleOf(r.get("weight"), member.weight);
		}
		if (r.has("initWeight")) {
			member.initWeight = doubleOf(r.get("initWeight"), member.initWeight);
		}
		int photoId = intOf(r.first("photoID", "photoId"), 0);
		if (photoId > 0) {
			StoredFile file = files.get(photoId);
			if (file == null || file.userId != member.userId) {
				throw new Failure(ERR_NO_ITEM, "no uploaded file " + photoId);
			}
			member.photoId = photoId;
			member.photo = file.url;
		}
	}

	/** updateStatus 1 while the account holder has no birthday or height yet. */
	private Map<String, Object> loginBody(User user) {
		Member main = members.get(user.mainFamilyId);
		boolean incomplete = main.birthday == null || main.birthday.trim().isEmpty() || !(main.height > 0);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("userId", user.userId);
		body.put("updateStatus", incomplete ? 1 : 0);
		body.put("familyId", main.familyId);
		body.put("nickname", text(main.nickname));
		body.put("photo", text(main.photo));
		body.put("sex", main.sex);
		body.put("birthday", main.birthday);
		body.put("height", main.height);
		body.put("weight", main.weight);
		body.put("scalesMacAddress", user.scalesMacAddress);
		body.put("scalesUserId", main.scalesUserId);
		body.put("phoneDeviceId", user.phoneDeviceId);
		return body;
	}

	private Map<String, Object> memberBody(Member member) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("familyId", member.familyId);
		body.put("isParent", member.isParent);
		body.put("nickname", text(member.nickname));
		body.put("photo", text(member.photo));
		body.put("sex", member.sex);
		body.put("birthday", member.birthday);
		body.put("age", age(member, System.currentTimeMillis()));
		body.put("height", member.height);
		body.put("weight", member.weight);
		body.put("initWeight", member.initWeight);
		body.put("scalesUserId", member.scalesUserId);
		return body;
	}

	private Map<String, Object> reminderBody(Reminder reminder) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("id", reminder.id);
		body.put("weightTime", reminder.weightTime);
		body.put("isOpen", reminder.isOpen);
		return body;
	}

	// ================================================================ helpers: weights

	private static final Comparator<Weight> BY_TIME = new Comparator<Weight>() {
		@Override
		public int compare(Weight a, Weight b) {
			return a.time != b.time ? (a.time < b.time ? -1 : 1) : Integer.compare(a.id, b.id);
		}
	};

	private Weight newWeight(User user, String weightTime) {
		Weight w = new Weight();
		w.id = nextWeightId++;
		w.userId = user.userId;
		w.time = parseTime(weightTime, System.currentTimeMillis());
		weights.put(w.id, w);
		return w;
	}

	/**
	 * Who gets a weight from a scale: the member the scale named (old scales' user slot), if any;
	 * else the one member whose reference weight (its newest weight, or the initWeight of its
	 * profile while it has none) is within 3 kg. With no such member, or several, nobody gets it
	 * and it waits in indexdb's messageArrays for claim / ignoreAssign.
	 */
	private void assignFromScale(Weight w, Member named) {
		if (named != null) {
			give(w, named);
			return;
		}
		Member match = null;
		int matches = 0;
		for (Member m : members.values()) {
			if (m.userId != w.userId) {
				continue;
			}
			double reference = referenceWeight(m, w);
			if (reference > 0 && Math.abs(reference - w.weight) <= ASSIGN_TOLERANCE_KG) {
				match = m;
				matches++;
			}
		}
		if (matches == 1) {
			give(w, match);
		}
	}

	private double referenceWeight(Member member, Weight except) {
		Weight newest = null;
		for (Weight w : weights.values()) {
			if (w != except && w.familyId == member.familyId && (newest == null || BY_TIME.compare(w, newest) > 0)) {
				newest = w;
			}
		}
		return newest != null ? newest.weight : member.initWeight;
	}

	/** Gives the weight to the member; without an impedance its BMI follows from the member's height. */
	private void give(Weight w, Member member) {
		w.familyId = member.familyId;
		w.ignored = false;
		if (w.calculated && !(w.bmi > 0) && member.height > 0) {
			double meters = member.height / 100;
			w.bmi = Math.round(w.weight / (meters * meters) * 10) / 10.0;
		}
	}

	private Weight unassignedWeight(User user, int id) {
		Weight w = weights.get(id);
		if (w == null || w.userId != user.userId || w.familyId != 0) {
			throw new Failure(ERR_NO_ITEM, "no unassigned weight " + id);
		}
		return w;
	}

	private List<Integer> idList(FormRequest r) {
		String text = r.first("ids", "weightIds", "dataJson");
		if (text == null || text.trim().isEmpty()) {
			throw new Failure(ERR_PARAM, "ids missing");
		}
		List<Integer> ids = new ArrayList<>();
		text = text.trim();
		if (text.startsWith("[")) {
			for (JsonElement element : jsonArray(text)) {
				if (element.isJsonObject()) {
					ids.add((int) jsonDouble(element.getAsJsonObject(), "id"));
				} else {
					ids.add(element.getAsInt());
				}
			}
		} else {
			for (String piece : text.split(",")) {
				ids.add(intOf(piece.trim(), -1));
			}
		}
		return ids;
	}

	private User userOfScale(FormRequest r, String mac) {
		User byId = users.get(intOf(r.get("userId"), 0));
		if (byId != null) {
			return byId;
		}
		if (mac != null) {
			for (User user : users.values()) {
				if (mac.trim().equalsIgnoreCase(user.scalesMacAddress)) {
					return user;
				}
			}
		}
		throw new Failure(ERR_SCALE_UNBOUND, "no account has bound scale " + mac);
	}

	/** SingleWeightMessage: a weight by id, for messageArrays and the weight endpoints. */
	private Map<String, Object> weightBody(Weight w) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("id", w.id);
		body.put("weight", w.weight);
		body.put("weightTime", formatTime(w.time));
		body.put("familyId", w.familyId);
		body.put("scalesMacAddress", w.scalesMacAddress);
		return body;
	}

	private Map<String, Object> uncalcBody(Weight w) {
		Member member = members.get(w.familyId);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("id", w.id);
		body.put("scalesMacAddress", w.scalesMacAddress);
		body.put("familyId", w.familyId);
		body.put("sex", member.sex);
		body.put("height", member.height);
		body.put("weight", w.weight);
		body.put("age", age(member, w.time));
		body.put("ohm", w.ohm != null ? w.ohm : "0");
		body.put("encryptOhm", w.encryptOhm != null ? w.encryptOhm : "0");
		return body;
	}

	/**
	 * SingleHistroyWeight values of a group of records: the weight and each body value averaged
	 * over the records where it is above 0 (0 = not measured), muscleType of the newest record
	 * that has one ("-1" = none).
	 */
	private static Map<String, Object> metricsBody(List<Weight> group) {
		double[] sums = new double[15];
		int[] counts = new int[15];
		String muscleType = "-1";
		long newest = Long.MIN_VALUE;
		for (Weight w : group) {
			double[] values = {w.weight, w.bmr, w.bmi, w.water, w.bone, w.visceralFat, w.bodyfat, w.muscleMass,
					w.fatWeight, w.proteinPercentage, w.bodyScore, w.musclePercentage, w.bodyAge, w.perfectWeight,
					w.noFatWeight};
			for (int i = 0; i < values.length; i++) {
				if (values[i] > 0) {
					sums[i] += values[i];
					counts[i]++;
				}
			}
			if (w.time >= newest && w.muscleType != null && !w.muscleType.equals("-1")) {
				newest = w.time;
				muscleType = w.muscleType;
			}
		}
		String[] names = {"weight", "bmr", "bmi", "water", "bone", "visceralFat", "bodyfat", "muscleMass",
				"fatWeight", "proteinPercentage", "bodyScore", "musclePercentage", "bodyAge", "perfectWeight",
				"noFatWeight"};
		Map<String, Object> body = new LinkedHashMap<>();
		for (int i = 0; i < names.length; i++) {
			body.put(names[i], counts[i] == 0 ? 0.0 : round2(sums[i] / counts[i]));
		}
		body.put("muscleType", muscleType);
		return body;
	}

	// ================================================================ helpers: fields

	private User requireUser(FormRequest r) {
		String id = r.get("userId");
		User user = id == null ? null : users.get(intOf(id, 0));
		if (user == null) {
			throw new Failure(ERR_NO_USER, "no account " + id);
		}
		return user;
	}

	/** The member named by familyId; of `owner` when given. */
	private Member requireMember(FormRequest r, User owner) {
		Member member = members.get(requireInt(r, "familyId"));
		if (member == null || (owner != null && member.userId != owner.userId)) {
			throw new Failure(ERR_NO_ITEM, "no such family member");
		}
		return member;
	}

	private void useCode(String email, String type, String sent) {
		EmailCode code = codes.get(email + "|" + type);
		if (code == null || code.used || System.currentTimeMillis() - code.sentAt > CODE_VALID_MS) {
			throw new Failure(ERR_CODE_EXPIRED, "no valid code for " + email);
		}
		if (sent == null || !code.code.equals(sent.trim())) {
			throw new Failure(ERR_CODE_WRONG, "wrong code");
		}
		code.used = true;
	}

	private User findByEmail(String email) {
		for (User user : users.values()) {
			if (email.equals(user.email)) {
				return user;
			}
		}
		return null;
	}

	private static String requireEmail(String email) {
		if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Failure(ERR_EMAIL_FORMAT, "malformed e-mail");
		}
		return normEmail(email);
	}

	private static String normEmail(String email) {
		return email.trim().toLowerCase(Locale.ROOT);
	}

	private static String require(FormRequest r, String name) {
		String value = r.get(name);
		if (value == null) {
			throw new Failure(ERR_PARAM, name + " missing");
		}
		return value;
	}

	private static int requireInt(FormRequest r, String name) {
		int value = intOf(require(r, name), Integer.MIN_VALUE);
		if (value == Integer.MIN_VALUE) {
			throw new Failure(ERR_PARAM, name + " is not a number");
		}
		return value;
	}

	static int intOf(String text, int fallback) {
		if (text == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			double d = doubleOf(text, Double.NaN);
			return Double.isNaN(d) ? fallback : (int) d;
		}
	}

	static double doubleOf(String text, double fallback) {
		if (text == null) {
			return fallback;
		}
		try {
			double d = Double.parseDouble(text.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? fallback : d;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static JsonArray jsonArray(String text) {
		try {
			JsonElement element = new JsonParser().parse(text);
			if (!element.isJsonArray()) {
				throw new Failure(ERR_PARAM, "a JSON array was expected");
			}
			return element.getAsJsonArray();
		} catch (RuntimeException e) {
			if (e instanceof Failure) {
				throw e;
			}
			throw new Failure(ERR_PARAM, "not JSON: " + e.getMessage());
		}
	}

	private static double jsonDouble(JsonObject o, String name) {
		JsonElement e = o.get(name);
		if (e == null || e.isJsonNull()) {
			return 0;
		}
		try {
			return e.getAsDouble();
		} catch (RuntimeException ex) {
			throw new Failure(ERR_PARAM, name + " is not a number");
		}
	}

	private static String jsonString(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** "4.0" becomes "4"; other text stays as it is. */
	private static String numberText(String text) {
		double d = doubleOf(text, Double.NaN);
		if (!Double.isNaN(d) && d == Math.rint(d)) {
			return String.valueOf((long) d);
		}
		return text;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	// ================================================================ helpers: time

	private static final String[] TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

	/** "yyyy-MM-dd[ HH:mm[:ss]]" (one-digit month and day too), or epoch seconds / milliseconds. */
	static long parseTime(String text, long fallback) {
		if (text == null || text.trim().isEmpty()) {
			return fallback;
		}
		String t = text.trim();
		if (t.matches("\\d{9,13}")) {
			long n = Long.parseLong(t);
			return t.length() >= 12 ? n : n * 1000;
		}
		for (String pattern : TIME_PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
				Date date = format.parse(t);
				if (date != null) {
					return date.getTime();
				}
			} catch (ParseException e) {
				// next pattern
			}
		}
		throw new Failure(ERR_PARAM, "unreadable date " + text);
	}

	static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
	}

	static String formatDay(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
	}

	private static long dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static long dayEnd(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(time));
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	private static boolean sameDay(long a, long b) {
		return dayStart(a) == dayStart(b);
	}

	/** Full years from the birthday ("yyyy-MM-dd" or "yyyy-MM") to `at`; 0 without a birthday. */
	private static int age(Member member, long at) {
		if (member.birthday == null || member.birthday.trim().isEmpty()) {
			return 0;
		}
		String b = member.birthday.trim();
		long born;
		try {
			born = parseTime(b.matches("\\d{4}-\\d{1,2}") ? b + "-01" : b, -1);
		} catch (Failure e) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(born);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(at);
		int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}
		return Math.max(years, 0);
	}
}
