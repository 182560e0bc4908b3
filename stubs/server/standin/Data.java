/* Stand-in back end (see Stand_In_Server): what it keeps in memory, and the shared rules. */
package standin;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class Data {

	public static class Member {
		public String email, password, name, birth, sex, d_id = "", push_id = "", location = "";
		public int number; // the member's own number, in sign-up order
		public String area = "", intro = "", hobby = "";
		public String[] pics = { "", "", "", "", "" };
		public int step = 0;
		public int[] tendency = new int[5];
		public Map<Integer, String> answers = new HashMap<>();
		public int heart = 0; // bought in the store; each chat request takes one
		public List<int[]> evaluations = new ArrayList<>(); // {manner, charm}
		public int evals_given = 0; // appraisals this member sent
		public List<String> reports = new ArrayList<>(); // reports this member received
		public double lat, lng;
		public boolean deactivated = false;
		public String match_sex = "", match_cond = "", match_location = "";
		public String match_min_age = "N", match_max_age = "N"; // age keys of the match settings
		public String match_yn = "Y";
		public int search_cnt = 0;
		public String friend_enddt = "", show_enddt = "";
		public int friend_limit = 0;
		public String comment = "", comment_dt = "";
		public String regdt, moddt;
		public Set<String> blocked = new HashSet<>();
		public Set<String> friends = new HashSet<>();
	}

	public static class Request {
		public int idx;
		public String from, to, message, status = "W", regdt;
		public boolean popup_read = false;
		public int room_idx = 0;
	}

	public static class Room {
		public int idx;
		public List<String> members = new ArrayList<>();
		public Map<String, String> status = new HashMap<>(); // C2 flag of each member: I, O, D
		public Map<String, String> status_moddt = new HashMap<>(); // when each member's flag last changed
		public Set<String> out = new HashSet<>(); // members who left (C3)
		public String moddt;
	}

	public static class Message {
		public int idx, room_idx;
		public String msg_type, from, name, message, regdt, random_message_idx;
		public Set<String> pending = new HashSet<>(); // members it has not reached yet
	}

	public static Map<String, Member> members = new LinkedHashMap<>();
	public static List<Request> requests = new ArrayList<>();
	public static Map<Integer, Room> rooms = new LinkedHashMap<>();
	public static List<Message> messages = new ArrayList<>();
	public static Set<String> credited_purchases = new HashSet<>();
	private static Map<String, byte[]> photos = new HashMap<>();
	private static int next_idx = 1;

	static synchronized void reset() {
		members.clear();
		requests.clear();
		rooms.clear();
		messages.clear();
		credited_purchases.clear();
		photos.clear();
		next_idx = 1;
	}

	public static synchronized int next_idx() {
		return next_idx++;
	}

	public static Member member(String email) {
		return members.get(email);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today_plus(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** True while an end date (yyyy-MM-dd) is today or later. */
	public static boolean valid(String enddt) {
		return !enddt.equals("") && enddt.compareTo(today_plus(0)) >= 0;
	}

	/** Full years from a yyyy-MM-dd birth date. */
	public static int age(String birth) {
		try {
			Calendar b = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birth));
			Calendar n = Calendar.getInstance();
			int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
			return age;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Kilometres between two members' last locations, rounded to one decimal. */
	public static double distance(Member a, Member b) {
		double r = 6371.0;
		double dlat = Math.toRadians(b.lat - a.lat), dlng = Math.toRadians(b.lng - a.lng);
		double h = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dlng / 2) * Math.sin(dlng / 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(h)) * 10) / 10.0;
	}

	/** Stores a photo and a thumbnail of it; answers the photo's name. */
	public static synchronized String save_photo(byte[] jpeg) {
		String name = "p" + next_idx();
		photos.put(name + ".jpg", jpeg);
		photos.put(name + "_thumb.jpg", thumb(jpeg));
		return name;
	}

	static synchronized byte[] photo(String file) {
		return photos.get(file);
	}

	private static byte[] thumb(byte[] jpeg) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(jpeg));
			if (src == null) return jpeg;
			int w = Math.min(160, src.getWidth()), h = Math.max(1, src.getHeight() * w / src.getWidth());
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			t.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(t, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			return jpeg;
		}
	}

	/** URL of photo number n (0..4) of a member, "" when empty. */
	public static String pic(Member m, int n) {
		return m.pics[n].equals("") ? "" : "http://" + Stand_In_Server.HOST + "/app/photo/" + m.pics[n] + ".jpg";
	}

	public static String pic_thumb(Member m, int n) {
		return m.pics[n].equals("") ? "" : "http://" + Stand_In_Server.HOST + "/app/photo/" + m.pics[n] + "_thumb.jpg";
	}

	/** The fields most lists show of a member, as seen by viewer. */
	public static JSONObject card(Member m, Member viewer) throws Exception {
		return new JSONObject().put("email", m.email).put("name", m.name).put("sex", m.sex)
				.put("birthdate", m.birth).put("age", String.valueOf(age(m.birth)))
				.put("pic1", pic(m, 0)).put("pic1_thumb", pic_thumb(m, 0))
				.put("distance", viewer == null ? 0.0 : distance(m, viewer));
	}

	/** The room both members are in and neither left, or null. */
	public static Room room_of(String a, String b) {
		for (Room r : rooms.values()) {
			if (r.members.contains(a) && r.members.contains(b) && r.out.isEmpty()) return r;
		}
		return null;
	}

	public static Room open_room(String a, String b) {
		Room r = new Room();
		r.idx = next_idx();
		r.members.add(a);
		r.members.add(b);
		r.moddt = now();
		rooms.put(r.idx, r);
		return r;
	}

	/** The request with this idx (as the app sends it), or null. */
	public static Request request(String idx) {
		for (Request q : requests) if (String.valueOf(q.idx).equals(idx)) return q;
		return null;
	}

	/** A member's scores 0..100: share of received requests answered, mean manner and charm stars, requests received. */
	public static int[] scores(Member m) {
		int received = 0, answered = 0, manner = 0, charm = 0;
		for (Request q : requests) {
			if (!q.to.equals(m.email) || q.status.equals("C")) continue;
			received++;
			if (!q.status.equals("W")) answered++;
		}
		for (int[] e : m.evaluations) {
			manner += e[0];
			charm += e[1];
		}
		int evals = Math.max(1, m.evaluations.size());
		return new int[] { received == 0 ? 0 : answered * 100 / received, manner * 20 / evals, charm * 20 / evals, Math.min(100, received * 20) };
	}

	/** The other member of a two-member room. */
	public static String partner(Room r, String email) {
		for (String m : r.members) if (!m.equals(email)) return m;
		return "";
	}
}
