/*
 * Keeps one chat connection for the whole process and turns what arrives into app actions. A
 * background thread connects, sends a login JSON as raw UTF-8 bytes and reads one raw reply. It
 * then switches to Java object streams and loops reading serialized String messages. Member info
 * messages are stored on that thread, and every message is then posted to a Handler, which routes
 * chats, broadcasts member changes, and closes and reconnects after a failure. Sends write to the
 * shared object output stream that the handshake creates.
 */
package lib.socket;

import activity.chatting.talk.lib_talk_receive_message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import lib.db.db_user;
import lib.util.lib_util;
import lib.util.lib_util_http;

import org.json.JSONObject;

public class lib_socket{
	/**
	 * Connection state is static and shared by every instance, but the Activity belongs to one
	 * instance, so callbacks use the Activity of the instance that started the connection.
	 */
	public static Socket socket = null;
	private static InputStream is = null;
	private static OutputStream os = null;
	private static ObjectInputStream objectInput = null;
	private static ObjectOutputStream objectOutput = null;

	/**
	 * N means no connection, R means connecting, and Y means the reader loop is running.
	 */
	private static String flag_connection = "N";
	private Activity activity = null;
	
	public lib_socket(Activity activity){
		try {
			
			this.activity = activity;
			
			// While the state is R or Y, a new instance opens no second socket.
			if(flag_connection.equals("N")) init_thread_connect();
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}
	
	public static String f_check_socket() {
		return flag_connection;
	}
	
	public static void f_socket_close() {
		try {
			// Setting N first ends the reader loop. Closing the socket also makes a blocked read
			// fail, which runs the thread's failure path and may reconnect.
			flag_connection = "N";
			
			socket.close();
			is.close();
			os.close();
			objectInput.close();
			objectOutput.close();
			
		}catch(Exception e) {
		}catch(Throwable e) {
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void init_thread_connect() throws Exception, Throwable {
		
		flag_connection = "R";
		
		// Bound to the Looper of the constructing thread. In each message, arg1 of 1 carries a
		// received message and -1 reports a failure.
		Handler mHandler = new Handler() {
			@Override
            public void handleMessage(Message msg){
                try {
                	if (msg.arg1 == 1) {
                		
                		String json_msg = msg.getData().getString("json_msg");

                        String act = new JSONObject(json_msg).getString("act") ;

                        if (act.equals(lib_util.act_chat)) { //채팅 메시지 수신일 경우

                            new lib_talk_receive_message(activity, json_msg);

                        } else if (act.equals(lib_util.act_room_member_state_change) || act.equals(lib_util.act_room_member_info)) {

                            // Both member acts broadcast with act set to the state-change code, so
                            // receivers cannot tell them apart.
                            Intent intent = new Intent();
                            intent.setAction(lib_util.RECEIVER_FLAG_TALK_DETAIL);
                            intent.putExtra("act", lib_util.act_room_member_state_change);
                            activity.sendBroadcast(intent);

                        }


                	} else if (msg.arg1 == -1) {
                		
                		f_socket_close();
                		
                		// 해당 계정일 경우만 다시 연결
                		if (!new db_user(activity).f_select_item().email.equals("")) init_thread_connect();
                	}

                }catch(Exception e) {
                }catch(Throwable e) {
                }
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					socket = new Socket();
					InetSocketAddress sockaddr = new InetSocketAddress(lib_util_http.serverIP, lib_util_http.serverPort);
					
					socket.connect(sockaddr);
					is = socket.getInputStream();
					os = socket.getOutputStream();
					
					JSONObject object_w = new JSONObject();
					object_w.put("act", lib_util.act_login);
					object_w.put("d_type", lib_util.d_type);
					object_w.put("email", new db_user(activity).f_select_item().email);
					
					f_send_byte(object_w.toString());
					
					// The reply is read only to consume it; its content is not checked.
					f_read_byte();
					
					// Creating the output stream first writes this side's stream header before the
					// ObjectInputStream constructor blocks waiting for the server's header.
					objectOutput = new ObjectOutputStream(os);
					objectInput = new ObjectInputStream(is) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							// Only String may be deserialized. Other classes and proxies raise
							// InvalidClassException, which ends the loop through the failure path.
							if (String.class.getName().equals(desc.getName())) {
								return super.resolveClass(desc);
							}
							throw new InvalidClassException(desc.getName(), "unexpected class in message stream");
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
							throw new InvalidClassException("proxy", "unexpected class in message stream");
						}
					};
					
					flag_connection = "Y";
					
					while(flag_connection.equals("Y")) {
						Object obj_body = objectInput.readObject();
					    String json_msg = obj_body.toString();

					    String act = new JSONObject(json_msg).getString("act") ;

					    if (act != null) {

                            // The row is stored here, before the post below, so it exists by the
                            // time the Handler broadcasts.
                            if (act.equals(lib_util.act_room_member_state_change) || act.equals(lib_util.act_room_member_info)) {
                                new lib_act_room_member_info(activity, json_msg);
                            }

                            Message msg = mHandler.obtainMessage();
                            msg.arg1 = 1;
                            Bundle b = new Bundle();
                            b.putString("json_msg", json_msg);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }
					}

				} catch (Exception e) {
					
					// Any exception, a closed socket included, marks the connection down and asks
					// the Handler to close and maybe reconnect. Other throwables only reset the
					// state.
					flag_connection = "N";
					Message msg = new Message();
                	msg.arg1 = -1;
                	mHandler.sendMessage(msg);
					
					e.printStackTrace();
				} catch (Throwable e) {
					flag_connection = "N";
				}
			}
		});

		thread.start();
	}
	
	@SuppressLint("HandlerLeak")
	public static void init_thread_send(final JSONObject object) throws Exception, Throwable {
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (lib_socket.class) { // one frame at a time: the sends run on threads of their own
						objectOutput.writeObject(object.toString());
					}
				}catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}
	
	@SuppressLint("HandlerLeak")
	public static void f_send_now(final JSONObject object) {
		try {
			objectOutput.writeObject(object.toString());
		}catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends no length prefix or terminator; a fresh buffer wraps the stream and is flushed before
	 * returning.
	 */
	private void f_send_byte(String msg) throws IOException {  
	    BufferedOutputStream bos = new BufferedOutputStream(os);  
	     
	    byte[] data = msg.getBytes("UTF8");  
	     
	    bos.write(data);  
	    bos.flush();  
	}

	/**
	 * Returns what a single read delivers, at most 1024 bytes, decoded with the platform charset.
	 */
	private String f_read_byte() throws IOException {
	    byte[] buf = new byte[1024];  
	  
	    int len = is.read(buf);  
	     
	    String read_msg = new String(buf, 0 , len);  
	    return read_msg;  
	}  
}
