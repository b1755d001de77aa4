/*
 * Stand-in for the Gotye IM SDK (not available): one user's client of the in-process IM server
 * (GotyeServer). Requests change the server's state at once; every answer goes to the registered
 * listeners on the main looper.
 */
package com.gotye.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gotye.api.GotyeServer.Event;
import com.gotye.api.GotyeServer.GroupRecord;
import com.gotye.api.bean.CustomerService;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.gotye.api.net.GotyeRequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike the real Gotye SDK, whose client hears back only after a round trip to Gotye's servers,
 * this client makes its state-changing requests (login, sendMessageToTarget and the group calls
 * among them) update the static maps of GotyeServer at once, under its class lock. The next
 * request from any GotyeAPI in the process therefore sees the change. The callbacks are only
 * posted to the main looper, so a test sees none of them until it runs that looper, as
 * ShopTestSupport.waitFor does.
 */
public class GotyeAPI implements b_2, ApiClient {
	public static final int CODE_OK = 0;
	static final int CODE_LOGIN_ELSEWHERE = 303;
	static final int CODE_NETWORK = 304;
	static final int CODE_FORBIDDEN = 306;
	static final int CODE_SELF = 301;
	static final int CODE_NOT_IN_ROOM = 402;
	static final int CODE_NOT_IN_GROUP = 422;
	static final int CODE_ALREADY_MEMBER = 421;
	static final int CODE_TO_SELF = 502;
	static final int CODE_TIME_LIMIT = 504;
	static final int CODE_NOT_FOUND = 404;
	static final int CODE_NO_SERVICE = 405;
	static final int PAGE_SIZE = 16;
	/** bytes of recorded voice per millisecond (about 16 kbit/s) */
	static final int VOICE_BYTES_PER_MS = 2;

	private final Gotye mDevice;
	private final String mUsername;
	private volatile boolean mOnline;
	private Handler mHandler;

	private final CopyOnWriteArraySet<GotyeChatListener> mChatListeners = new CopyOnWriteArraySet<GotyeChatListener>();
	private final CopyOnWriteArraySet<GotyeGroupListener> mGroupListeners = new CopyOnWriteArraySet<GotyeGroupListener>();
	private final CopyOnWriteArraySet<f> mLoginListeners = new CopyOnWriteArraySet<f>();
	private final CopyOnWriteArraySet<GotyeUserListener> mUserListeners = new CopyOnWriteArraySet<GotyeUserListener>();
	private final CopyOnWriteArraySet<j> mOldUserListeners = new CopyOnWriteArraySet<j>();
	private final CopyOnWriteArraySet<h> mRoomListeners = new CopyOnWriteArraySet<h>();
	private final CopyOnWriteArraySet<c_2> mServerListeners = new CopyOnWriteArraySet<c_2>();

	private GotyeTargetable mTalkTarget;
	private WhineMode mTalkMode;
	private long mTalkStart;
	private Runnable mTalkLimit;
	private Runnable mPlayStop;
	private GotyeStreamPlayListener mPlayListener;

	GotyeAPI(Gotye device, String username) {
		mDevice = device;
		mUsername = username;
	}

	public String getUsername() {
		return mUsername;
	}

	public boolean isOnline() {
		return mOnline;
	}

	private String key() {
		return mDevice.getAppKey();
	}

	private synchronized Handler handler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	void post(final Event event) {
		handler().post(new Runnable() {
			public void run() {
				event.deliver(GotyeAPI.this);
			}
		});
	}

	private void post(Runnable r) {
		handler().post(r);
	}

	private GotyeUser me() {
		return GotyeServer.profile(mUsername);
	}

	// ---------------------------------------------------------------- login

	/** Logs in; a session of the same user on another device is signed out with 303. */
	public void login(String password) {
		final GotyeAPI old;
		final List<Event> pending;
		synchronized (GotyeServer.class) {
			old = GotyeServer.sOnline.put(mUsername, this);
			GotyeServer.sAccounts.add(mUsername);
			pending = GotyeServer.sPending.remove(mUsername);
			mOnline = true;
		}
		if (old != null && old != this) {
			old.mOnline = false;
			old.post(new Runnable() {
				public void run() {
					for (f l : old.mLoginListeners) {
						l.onLogout(old.key(), old.mUsername, CODE_LOGIN_ELSEWHERE);
					}
				}
			});
		}
		post(new Runnable() {
			public void run() {
				for (f l : mLoginListeners) {
					l.onLogin(key(), mUsername, CODE_OK);
				}
			}
		});
		if (pending != null) {
			for (Event e : pending) {
				post(e);
			}
		}
	}

	public void logout() {
		synchronized (GotyeServer.class) {
			if (GotyeServer.sOnline.get(mUsername) == this) {
				GotyeServer.sOnline.remove(mUsername);
			}
			mOnline = false;
		}
		post(new Runnable() {
			public void run() {
				for (f l : mLoginListeners) {
					l.onLogout(key(), mUsername, CODE_OK);
				}
			}
		});
	}

	// ---------------------------------------------------------------- listeners

	public void addChatListener(GotyeChatListener l) {
		mChatListeners.add(l);
	}

	public void removeChatListener(GotyeChatListener l) {
		mChatListeners.remove(l);
	}

	public void removeAllChatListener() {
		mChatListeners.clear();
	}

	public void addGroupListener(GotyeGroupListener l) {
		mGroupListeners.add(l);
	}

	public void removeGroupListener(GotyeGroupListener l) {
		mGroupListeners.remove(l);
	}

	public void addGroupListener(GroupListener l) {
		mGroupListeners.add(l);
	}

	public void removeGroupListener(GroupListener l) {
		mGroupListeners.remove(l);
	}

	public void removeAllGroupListener() {
		mGroupListeners.clear();
	}

	public void addLoginListener(f l) {
		mLoginListeners.add(l);
	}

	public void removeLoginListener(f l) {
		mLoginListeners.remove(l);
	}

	public void removeAllLoginListener() {
		mLoginListeners.clear();
	}

	public void addUserListener(GotyeUserListener l) {
		mUserListeners.add(l);
	}

	public void removeUserListener(GotyeUserListener l) {
		mUserListeners.remove(l);
	}

	public void addUserListener(j l) {
		mOldUserListeners.add(l);
	}

	public void removeAllUserListener() {
		mUserListeners.clear();
		mOldUserListeners.clear();
	}

	public void addRoomListener(h l) {
		mRoomListeners.add(l);
	}

	public void removeRoomListener(h l) {
		mRoomListeners.remove(l);
	}

	public void removeAllRoomListener() {
		mRoomListeners.clear();
	}

	public void addServerListener(c_2 l) {
		mServerListeners.add(l);
	}

	public void removeServerListener(c_2 l) {
		mServerListeners.remove(l);
	}

	public void removeAllServerListener() {
		mServerListeners.clear();
	}

	// ---------------------------------------------------------------- messages

	/** Sends to a user or a group; answered by onSendMessage with the same message. */
	public void sendMessageToTarget(final GotyeMessage message) {
		final int code;
		GotyeTargetable target = message.getTarget();
		List<String> receivers = new ArrayList<String>();
		synchronized (GotyeServer.class) {
			if (!mOnline) {
				code = CODE_NETWORK;
			} else if (target instanceof GotyeUser) {
				String to = ((GotyeUser) target).getUsername();
				code = mUsername.equals(to) ? CODE_TO_SELF : CODE_OK;
				receivers.add(to);
			} else if (target instanceof GotyeGroup) {
				GroupRecord rec = GotyeServer.sGroups.get(((GotyeGroup) target).getGroupId());
				if (rec == null || !rec.members.contains(mUsername)) {
					code = CODE_NOT_IN_GROUP;
				} else {
					code = CODE_OK;
					for (String m : rec.members) {
						if (!m.equals(mUsername)) {
							receivers.add(m);
						}
					}
				}
			} else {
				code = CODE_NOT_IN_ROOM;
			}
			if (code == CODE_OK) {
				if (message instanceof GotyeImageMessage) {
					GotyeImageMessage im = (GotyeImageMessage) message;
					byte[] data = im.getImageData() != null ? im.getImageData() : im.getThumbnailData();
					if (data != null) {
						im.setDownloadUrl(GotyeServer.putMedia(data));
					}
				} else if (message instanceof GotyeVoiceMessage) {
					GotyeVoiceMessage vm = (GotyeVoiceMessage) message;
					if (vm.getVoiceData() != null) {
						vm.setDownloadUrl(GotyeServer.putMedia(vm.getVoiceData().toByteArray()));
					}
				}
				for (String r : receivers) {
					final GotyeMessage copy = GotyeServer.copyForReceiver(message);
					if (GotyeServer.sOnline.containsKey(r)) {
						GotyeServer.deliver(r, new Event() {
							public void deliver(GotyeAPI api) {
								for (GotyeChatListener l : api.mChatListeners) {
									l.onReceiveMessage(api.key(), api.mUsername, copy);
								}
							}
						});
					} else {
						List<GotyeMessage> box = GotyeServer.sOffline.get(r);
						if (box == null) {
							box = new ArrayList<GotyeMessage>();
							GotyeServer.sOffline.put(r, box);
						}
						box.add(copy);
					}
				}
			}
		}
		post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : mChatListeners) {
					l.onSendMessage(key(), mUsername, message, code);
				}
			}
		});
	}

	/** The messages kept while this user was offline, of user or group chats, oldest first. */
	public void getOfflineMsg(GotyeTargetType type, GotyeTargetable target, int count) {
		final List<GotyeMessage> result = new ArrayList<GotyeMessage>();
		synchronized (GotyeServer.class) {
			List<GotyeMessage> box = GotyeServer.sOffline.get(mUsername);
			if (box != null) {
				for (Iterator<GotyeMessage> it = box.iterator(); it.hasNext() && result.size() < count;) {
					GotyeMessage m = it.next();
					boolean group = m.getTarget() instanceof GotyeGroup;
					if (group == (type == GotyeTargetType.GOTYE_GROUP)) {
						result.add(m);
						it.remove();
					}
				}
			}
		}
		post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : mChatListeners) {
					l.onGetOfflineMessage(key(), mUsername, result, CODE_OK);
				}
			}
		});
	}

	// ---------------------------------------------------------------- voice

	/** Starts recording a voice message (this stand-in has no microphone: it records silence). */
	public void startTalkTo(final GotyeTargetable target, final WhineMode mode, final boolean realtime, long maxMs) {
		mTalkTarget = target;
		mTalkMode = mode;
		mTalkStart = SystemClock.uptimeMillis();
		mTalkLimit = new Runnable() {
			public void run() {
				finishTalk(CODE_TIME_LIMIT);
			}
		};
		handler().postDelayed(mTalkLimit, maxMs);
		post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : mChatListeners) {
					l.onStartTalkTo(key(), mUsername, target, mode, realtime);
				}
			}
		});
	}

	public void stopTalk() {
		post(new Runnable() {
			public void run() {
				finishTalk(CODE_OK);
			}
		});
	}

	private void finishTalk(int code) {
		if (mTalkTarget == null) {
			return;
		}
		handler().removeCallbacks(mTalkLimit);
		final GotyeTargetable target = mTalkTarget;
		final WhineMode mode = mTalkMode;
		mTalkTarget = null;
		long duration = SystemClock.uptimeMillis() - mTalkStart;
		GotyeVoiceMessage vm = new GotyeVoiceMessage(UUID.randomUUID().toString(),
				System.currentTimeMillis() / 1000, target, me());
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(new byte[(int) (duration * VOICE_BYTES_PER_MS)], 0, (int) (duration * VOICE_BYTES_PER_MS));
		vm.setVoiceData(data);
		vm.setDuration(duration);
		for (GotyeChatListener l : mChatListeners) {
			l.onStopTalkTo(key(), mUsername, target, mode, false, vm, duration, code);
		}
	}

	/** Plays a voice stream (no speaker here: it takes the stream's length in time). */
	public void startPlayStream(InputStream in, final GotyeStreamPlayListener listener) {
		int len = 0;
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				len += n;
			}
		} catch (IOException e) {
		}
		stopPlayStream();
		final long duration = len / VOICE_BYTES_PER_MS;
		mPlayListener = listener;
		mPlayStop = new Runnable() {
			public void run() {
				mPlayStop = null;
				mPlayListener = null;
				listener.onPlaying(1f);
				listener.onPlayStop();
			}
		};
		post(new Runnable() {
			public void run() {
				listener.onPlayStart();
			}
		});
		handler().postDelayed(mPlayStop, duration);
	}

	public void stopPlayStream() {
		if (mPlayStop != null) {
			handler().removeCallbacks(mPlayStop);
			final GotyeStreamPlayListener l = mPlayListener;
			mPlayStop = null;
			mPlayListener = null;
			post(new Runnable() {
				public void run() {
					l.onPlayStop();
				}
			});
		}
	}

	// ---------------------------------------------------------------- resources

	/**
	 * Downloads an uploaded resource (image, voice, avatar) in chunks; other http urls are
	 * fetched over the network. Answered by onDownloadRes with the url as given.
	 */
	public void downloadRes(final String url, final String savePath, final GotyeProgressListener listener)
			throws IOException {
		if (url == null || url.length() == 0) {
			throw new IOException("no url");
		}
		new Thread("gotye-download") {
			public void run() {
				byte[] data = GotyeServer.getMedia(url);
				if (data == null && url.startsWith("http")) {
					data = fetch(url);
				}
				if (data != null && savePath != null) {
					try {
						FileOutputStream out = new FileOutputStream(savePath);
						out.write(data);
						out.close();
					} catch (IOException e) {
						data = null;
					}
				}
				final byte[] bytes = data;
				post(new Runnable() {
					public void run() {
						if (bytes != null) {
							for (int off = 0; off < bytes.length; off += 4096) {
								int len = Math.min(4096, bytes.length - off);
								listener.onProgressUpdate(key(), mUsername, url, savePath, bytes.length, off + len,
										bytes, off, len);
							}
						}
						listener.onDownloadRes(key(), mUsername, url, savePath, bytes != null ? CODE_OK : CODE_NOT_FOUND);
					}
				});
			}
		}.start();
	}

	private static byte[] fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- users

	public void getUserInfo(GotyeUser user) {
		final GotyeUser info = GotyeServer.profile(user.getUsername());
		post(new Runnable() {
			public void run() {
				for (GotyeUserListener l : mUserListeners) {
					l.onGetUser(key(), mUsername, info, CODE_OK);
				}
				for (j l : mOldUserListeners) {
					l.a(key(), info, CODE_OK);
				}
			}
		});
	}

	/** Changes this user's own profile; a bitmap becomes the new avatar. */
	public void modifyUserInfo(GotyeUser user, Bitmap icon) {
		final int code;
		final GotyeUser info;
		if (!mUsername.equals(user.getUsername())) {
			code = CODE_FORBIDDEN;
			info = user;
		} else {
			synchronized (GotyeServer.class) {
				GotyeServer.profile(mUsername);
				GotyeUser stored = GotyeServer.sUsers.get(mUsername);
				stored.setNickName(user.getNickName());
				if (user.getSex() != null) {
					stored.setSex(user.getSex());
				}
				if (user.getUserID() != 0) {
					stored.setUserID(user.getUserID());
				}
				if (user.getExtraInfo() != null) {
					stored.setExtraInfo(user.getExtraInfo());
				}
				if (icon != null) {
					stored.setUserIcon(GotyeServer.putMedia(png(icon)));
				}
				info = GotyeServer.copy(stored);
			}
			code = CODE_OK;
		}
		final boolean avatar = icon != null;
		post(new Runnable() {
			public void run() {
				for (GotyeUserListener l : mUserListeners) {
					l.onModifyUser(key(), mUsername, info, code);
				}
				if (avatar) {
					for (j l : mOldUserListeners) {
						l.a(code);
					}
				}
			}
		});
	}

	// ---------------------------------------------------------------- groups

	private interface GroupCall {
		void call(GotyeGroupListener l);
	}

	private void fireGroup(final GroupCall c) {
		post(new Runnable() {
			public void run() {
				for (GotyeGroupListener l : mGroupListeners) {
					c.call(l);
				}
			}
		});
	}

	/** Tells every member but the one given, on their devices. */
	private static void tellMembers(List<String> members, String except, final GroupCall c) {
		for (String m : members) {
			if (!m.equals(except)) {
				GotyeServer.deliver(m, new Event() {
					public void deliver(GotyeAPI api) {
						for (GotyeGroupListener l : api.mGroupListeners) {
							c.call(l);
						}
					}
				});
			}
		}
	}

	void fireUserJoinGroup(final GotyeGroup group, final GotyeUser user) {
		for (GotyeGroupListener l : mGroupListeners) {
			l.onUserJoinGroup(key(), mUsername, group, user);
		}
	}

	private static GroupRecord record(GotyeGroup group) {
		return group == null ? null : GotyeServer.sGroups.get(group.getGroupId());
	}

	private static boolean isOwner(GroupRecord rec, String username) {
		return rec.group.getOwner() != null && username.equals(rec.group.getOwner().getUsername());
	}

	/** Creates a group owned by this user; the server gives it its id. */
	public void createGroup(GotyeGroup group, Bitmap icon) {
		final int code;
		final GotyeGroup created;
		synchronized (GotyeServer.class) {
			if (!mOnline) {
				code = CODE_NETWORK;
				created = group;
			} else {
				GroupRecord rec = new GroupRecord();
				GotyeGroup g = GotyeServer.copy(group);
				g.setGroupId(GotyeServer.newGroupId());
				g.setOwner(me());
				if (icon != null) {
					g.setGroupHead(GotyeServer.putMedia(png(icon)));
				}
				rec.group = g;
				rec.members.add(mUsername);
				GotyeServer.sGroups.put(g.getGroupId(), rec);
				created = GotyeServer.copy(g);
				code = CODE_OK;
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onCreateGroup(key(), mUsername, created, code);
			}
		});
	}

	public void getGroupList() {
		final List<GotyeGroup> list = new ArrayList<GotyeGroup>();
		synchronized (GotyeServer.class) {
			for (GroupRecord rec : GotyeServer.sGroups.values()) {
				if (rec.members.contains(mUsername)) {
					list.add(GotyeServer.copy(rec.group));
				}
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onGetGroupList(key(), mUsername, list, CODE_OK);
			}
		});
	}

	public void getGroupDetail(final GotyeGroup group) {
		final GotyeGroup detail;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			detail = rec == null ? null : GotyeServer.copy(rec.group);
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onGetGroupDetail(key(), mUsername, detail != null ? detail : group,
						detail != null ? CODE_OK : CODE_NOT_FOUND);
			}
		});
	}

	/** The members, PAGE_SIZE a page. */
	public void getGroupUserList(final GotyeGroup group, final int page) {
		final List<GotyeUser> users = new ArrayList<GotyeUser>();
		final GotyeGroup detail;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			detail = rec == null ? group : GotyeServer.copy(rec.group);
			if (rec != null) {
				for (int i = page * PAGE_SIZE; i >= 0 && i < rec.members.size() && i < (page + 1) * PAGE_SIZE; i++) {
					users.add(GotyeServer.profile(rec.members.get(i)));
				}
			}
		}
		final int code = detail == group ? CODE_NOT_FOUND : CODE_OK;
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onGetGroupUserList(key(), mUsername, detail, users, page, code);
			}
		});
	}

	/** Public groups whose name holds the keyword or whose id is the keyword, PAGE_SIZE a page. */
	public void searchGroup(String keyword, int page) {
		final List<GotyeGroup> list = new ArrayList<GotyeGroup>();
		synchronized (GotyeServer.class) {
			int skip = page * PAGE_SIZE;
			for (GroupRecord rec : GotyeServer.sGroups.values()) {
				GotyeGroup g = rec.group;
				boolean hit = keyword.equals(g.getGroupId())
						|| (g.getOwnerType() == 0 && g.getGroupName() != null && g.getGroupName().contains(keyword));
				if (hit && skip-- <= 0 && list.size() < PAGE_SIZE) {
					list.add(GotyeServer.copy(g));
				}
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onSearchGroup(key(), mUsername, list, CODE_OK);
			}
		});
	}

	public void modifyGroupInfo(GotyeGroup group, Bitmap icon) {
		final int code;
		final GotyeGroup result;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null) {
				code = CODE_NOT_FOUND;
				result = group;
			} else if (!isOwner(rec, mUsername)) {
				code = CODE_FORBIDDEN;
				result = GotyeServer.copy(rec.group);
			} else {
				GotyeGroup g = rec.group;
				g.setGroupName(group.getGroupName());
				g.setGroupInfo(group.getGroupInfo());
				g.setApproval(group.getApproval());
				if (group.getLimit() != 0) {
					g.setLimit(group.getLimit());
				}
				if (icon != null) {
					g.setGroupHead(GotyeServer.putMedia(png(icon)));
				}
				code = CODE_OK;
				result = GotyeServer.copy(g);
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onModifyGroup(key(), mUsername, result, code);
			}
		});
	}

	public void inviteUserToGroup(GotyeGroup group, List<GotyeUser> users, final String text) {
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null || !rec.members.contains(mUsername)) {
				return;
			}
			final GotyeGroup g = GotyeServer.copy(rec.group);
			final GotyeUser from = me();
			for (GotyeUser u : users) {
				if (!rec.members.contains(u.getUsername())) {
					rec.invited.add(u.getUsername());
					GotyeServer.deliver(u.getUsername(), new Event() {
						public void deliver(GotyeAPI api) {
							for (GotyeGroupListener l : api.mGroupListeners) {
								l.onReceiveGroupInvite(api.key(), api.mUsername, g, from, text);
							}
						}
					});
				}
			}
		}
	}

	/** Joins a group that needs no approval, or one this user was invited to (421: already in). */
	public void joinGroup(GotyeGroup group) {
		final int code;
		final GotyeGroup result;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null) {
				code = CODE_NOT_FOUND;
				result = group;
			} else if (rec.members.contains(mUsername)) {
				code = CODE_ALREADY_MEMBER;
				result = GotyeServer.copy(rec.group);
			} else if (rec.group.getApproval() == 1 && !rec.invited.contains(mUsername)) {
				code = CODE_FORBIDDEN;
				result = GotyeServer.copy(rec.group);
			} else {
				rec.invited.remove(mUsername);
				rec.members.add(mUsername);
				code = CODE_OK;
				result = GotyeServer.copy(rec.group);
				final GotyeUser user = me();
				tellMembers(rec.members, mUsername, new GroupCall() {
					public void call(GotyeGroupListener l) {
						l.onUserJoinGroup(key(), mUsername, result, user);
					}
				});
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onJoinGroup(key(), mUsername, result, code);
			}
		});
	}

	/** Asks the owner to let this user in. */
	public void applyJoinGroup(GotyeGroup group, final String text) {
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null || rec.group.getOwner() == null || rec.members.contains(mUsername)) {
				return;
			}
			rec.applicants.add(mUsername);
			final GotyeGroup g = GotyeServer.copy(rec.group);
			final GotyeUser applicant = me();
			GotyeServer.deliver(rec.group.getOwner().getUsername(), new Event() {
				public void deliver(GotyeAPI api) {
					for (GotyeGroupListener l : api.mGroupListeners) {
						l.onApplyJoinGroup(api.key(), api.mUsername, g, applicant, text);
					}
				}
			});
		}
	}

	/** The owner's answer to an application; agreed, the applicant becomes a member. */
	public void respApplyJoinGroup(GotyeGroup group, GotyeUser applicant, final boolean agree, final String text) {
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			final String who = applicant.getUsername();
			if (rec == null || !isOwner(rec, mUsername) || !rec.applicants.remove(who)) {
				return;
			}
			if (agree && !rec.members.contains(who)) {
				rec.members.add(who);
				final GotyeGroup g0 = GotyeServer.copy(rec.group);
				final GotyeUser user = GotyeServer.profile(who);
				tellMembers(rec.members, who, new GroupCall() {
					public void call(GotyeGroupListener l) {
						l.onUserJoinGroup(key(), mUsername, g0, user);
					}
				});
			}
			final GotyeGroup g = GotyeServer.copy(rec.group);
			final GotyeUser responder = me();
			GotyeServer.deliver(who, new Event() {
				public void deliver(GotyeAPI api) {
					for (GotyeGroupListener l : api.mGroupListeners) {
						l.onRespApplyJoinGroup(api.key(), api.mUsername, g, responder, agree, text);
					}
				}
			});
		}
	}

	/** Leaves a group; an owner leaving hands it to the next member, the last one ends it. */
	public void leaveGroup(GotyeGroup group) {
		final int code;
		final GotyeGroup result;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null || !rec.members.contains(mUsername)) {
				code = CODE_NOT_IN_GROUP;
				result = group;
			} else {
				rec.members.remove(mUsername);
				if (rec.members.isEmpty()) {
					GotyeServer.sGroups.remove(rec.group.getGroupId());
				} else if (isOwner(rec, mUsername)) {
					rec.group.setOwner(GotyeServer.profile(rec.members.get(0)));
				}
				code = CODE_OK;
				result = GotyeServer.copy(rec.group);
				final GotyeUser user = me();
				tellMembers(rec.members, mUsername, new GroupCall() {
					public void call(GotyeGroupListener l) {
						l.onUserLeaveGroup(key(), mUsername, result, user);
					}
				});
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onLeaveGroup(key(), mUsername, result, code);
			}
		});
	}

	/** Ends a group (owner only: 306). */
	public void dismissGroup(GotyeGroup group) {
		final int code;
		final GotyeGroup result;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null) {
				code = CODE_NOT_FOUND;
				result = group;
			} else if (!isOwner(rec, mUsername)) {
				code = CODE_FORBIDDEN;
				result = GotyeServer.copy(rec.group);
			} else {
				GotyeServer.sGroups.remove(rec.group.getGroupId());
				code = CODE_OK;
				result = GotyeServer.copy(rec.group);
				final GotyeUser user = me();
				tellMembers(rec.members, mUsername, new GroupCall() {
					public void call(GotyeGroupListener l) {
						l.onGroupDismissedByUser(key(), mUsername, result, user);
					}
				});
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onDismissGroup(key(), mUsername, result, code);
			}
		});
	}

	/** Puts a member out (owner only: 306; not oneself: 301). */
	public void kickUser(GotyeGroup group, final GotyeUser user) {
		final int code;
		final GotyeGroup result;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null) {
				code = CODE_NOT_FOUND;
				result = group;
			} else if (!isOwner(rec, mUsername)) {
				code = CODE_FORBIDDEN;
				result = GotyeServer.copy(rec.group);
			} else if (mUsername.equals(user.getUsername())) {
				code = CODE_SELF;
				result = GotyeServer.copy(rec.group);
			} else if (!rec.members.contains(user.getUsername())) {
				code = CODE_NOT_IN_GROUP;
				result = GotyeServer.copy(rec.group);
			} else {
				List<String> before = new ArrayList<String>(rec.members);
				rec.members.remove(user.getUsername());
				code = CODE_OK;
				result = GotyeServer.copy(rec.group);
				final GotyeUser actor = me();
				tellMembers(before, mUsername, new GroupCall() {
					public void call(GotyeGroupListener l) {
						l.onUserKickedFromGroupByUser(key(), mUsername, result, actor, user);
					}
				});
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onKickUser(key(), mUsername, result, user, code);
			}
		});
	}

	/** Hands the group to another member (owner only: 306). */
	public void changeGroupOwner(GotyeGroup group, final GotyeUser newOwner) {
		final int code;
		final GotyeGroup result;
		synchronized (GotyeServer.class) {
			GroupRecord rec = record(group);
			if (rec == null) {
				code = CODE_NOT_FOUND;
				result = group;
			} else if (!isOwner(rec, mUsername)) {
				code = CODE_FORBIDDEN;
				result = GotyeServer.copy(rec.group);
			} else if (!rec.members.contains(newOwner.getUsername())) {
				code = CODE_NOT_IN_GROUP;
				result = GotyeServer.copy(rec.group);
			} else {
				rec.group.setOwner(GotyeServer.profile(newOwner.getUsername()));
				code = CODE_OK;
				result = GotyeServer.copy(rec.group);
			}
		}
		fireGroup(new GroupCall() {
			public void call(GotyeGroupListener l) {
				l.onChangeGroupOwner(key(), mUsername, result, newOwner, code);
			}
		});
	}

	// ---------------------------------------------------------------- rooms and customer service

	/** Rooms: the in-process server holds none. */
	public GotyeRequestFuture getRoomList(final int page) {
		final GotyeRequestFuture future = new GotyeRequestFuture();
		post(new Runnable() {
			public void run() {
				if (!future.isCancelled()) {
					for (h l : mRoomListeners) {
						l.onGetRoomList(key(), mUsername, page, new ArrayList<GotyeRoom>(), CODE_OK);
					}
				}
			}
		});
		return future;
	}

	public void getRoomUserList(final GotyeRoom room, final int index) {
		post(new Runnable() {
			public void run() {
				for (h l : mRoomListeners) {
					l.onGetRoomUserList(key(), String.valueOf(room.getRoomID()), room, index,
							new ArrayList<GotyeUser>(), CODE_NOT_IN_ROOM);
				}
			}
		});
	}

	/** No customer-service agent is ever online here: 405. */
	public void getCustomerService(final String name) {
		post(new Runnable() {
			public void run() {
				for (c_2 l : mServerListeners) {
					l.a((CustomerService) null, name, CODE_NO_SERVICE);
				}
			}
		});
	}
}
