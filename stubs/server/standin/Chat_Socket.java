/*
 * Stand-in back end (see Stand_In_Server): the chat socket server. A client logs in with a raw
 * JSON C0 and gets one raw reply; then both sides send serialized Strings of JSON: C1 a message,
 * C2 a member's state in a room, C3 leaving a room, C4 asking for the partner's info.
 */
package standin;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Chat_Socket {

	/** The open connection of each logged-in member. */
	public static final Map<String, ObjectOutputStream> online = new ConcurrentHashMap<>();
	private static ServerSocket server = null;

	static void start(InetAddress local, int port) throws java.io.IOException {
		server = new ServerSocket(port, 50, local);
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (Exception e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Closes every member's connection, as when the server drops them. */
	public static void drop_all() {
		for (ObjectOutputStream out : online.values()) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		online.clear();
	}

	private static void serve(Socket s) {
		String email = null;
		ObjectOutputStream out = null;
		try {
			InputStream is = s.getInputStream();
			OutputStream os = s.getOutputStream();
			JSONObject login = read_raw(is);
			email = login.getString("email");
			os.write(new JSONObject().put("act", "C0").put("result", "Y").toString().getBytes(StandardCharsets.UTF_8));
			os.flush();
			// The client starts its object streams only after reading the raw reply.
			ObjectInputStream in = new ObjectInputStream(is);
			out = new ObjectOutputStream(os);
			out.flush();
			online.put(email, out);
			while (true) {
				Object frame = in.readObject();
				if (!(frame instanceof String)) break;
				JSONObject o = new JSONObject((String) frame);
				synchronized (Data.class) {
					handle(email, o);
				}
			}
		} catch (Exception e) {
		} finally {
			if (email != null && online.get(email) == out) online.remove(email);
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	private static JSONObject read_raw(InputStream is) throws Exception {
		byte[] buf = new byte[4096];
		int len = 0;
		while (true) {
			int n = is.read(buf, len, buf.length - len);
			if (n < 0) throw new java.io.EOFException();
			len += n;
			try {
				return new JSONObject(new String(buf, 0, len, StandardCharsets.UTF_8));
			} catch (Exception incomplete) {
			}
		}
	}

	private static void handle(String email, JSONObject o) throws Exception {
		String act = o.getString("act");
		Data.Room room = Data.rooms.get(Integer.parseInt(o.getString("room_idx")));
		if (room == null || !room.members.contains(email)) return;
		Data.Member me = Data.member(email);
		if (act.equals("C1")) {
			Data.Message m = message(room, me, "T1", o.getString("message"), o.optString("random_message_idx"));
			send_to_room(room, m);
		} else if (act.equals("C2")) {
			room.status.put(email, o.getString("flag"));
			room.status_moddt.put(email, Data.now());
			for (String other : room.members) {
				if (!other.equals(email)) send(other, member_info("C2", room, me));
			}
		} else if (act.equals("C3")) {
			room.out.add(email);
			room.status.put(email, "D");
			room.status_moddt.put(email, Data.now());
			Data.Message m = message(room, me, "T2", "", "");
			send_to_room(room, m);
		} else if (act.equals("C4")) {
			Data.Member partner = Data.member(Data.partner(room, email));
			if (partner != null) send(email, member_info("C4", room, partner));
		}
	}

	private static Data.Message message(Data.Room room, Data.Member from, String type, String text, String random_message_idx) {
		Data.Message m = new Data.Message();
		m.idx = Data.next_idx();
		m.room_idx = room.idx;
		m.msg_type = type;
		m.from = from.email;
		m.name = from.name;
		m.message = text;
		m.regdt = Data.now();
		m.random_message_idx = random_message_idx;
		return m;
	}

	/** Stores a message and sends it to each member of the room; those away get it later. */
	public static void send_to_room(Data.Room room, Data.Message m) throws Exception {
		Data.messages.add(m);
		room.moddt = m.regdt;
		for (String to : room.members) {
			if (to.equals(m.from) && m.msg_type.equals("T2")) continue;
			if (!send(to, message_json(m))) m.pending.add(to);
		}
	}

	public static JSONObject message_json(Data.Message m) throws Exception {
		return new JSONObject().put("act", "C1").put("msg_type", m.msg_type).put("room_idx", String.valueOf(m.room_idx))
				.put("from_email", m.from).put("name", m.name).put("message_idx", String.valueOf(m.idx))
				.put("message", m.message).put("regdt", m.regdt).put("random_message_idx", m.random_message_idx);
	}

	private static JSONObject member_info(String act, Data.Room room, Data.Member m) throws Exception {
		String status = room.status.get(m.email);
		return new JSONObject().put("act", act).put("room_idx", String.valueOf(room.idx)).put("email", m.email)
				.put("status", status == null ? "O" : status).put("moddt", room.status_moddt.getOrDefault(m.email, "")).put("name", m.name)
				.put("pic1", Data.pic(m, 0)).put("pic1_thumb", Data.pic_thumb(m, 0)).put("sex", m.sex).put("birth", m.birth);
	}

	/** Sends a frame to a member's open connection; false when the member is away. */
	private static boolean send(String email, JSONObject frame) {
		ObjectOutputStream out = online.get(email);
		if (out == null) return false;
		try {
			synchronized (out) {
				out.writeObject(frame.toString());
				out.flush();
			}
			return true;
		} catch (Exception e) {
			online.remove(email);
			return false;
		}
	}
}
