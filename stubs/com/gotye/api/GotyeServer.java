/*
 * Stand-in for the Gotye IM SDK (not available): the IM server, in process. It keeps the users'
 * profiles, who is online where, the messages and group events kept for users who are offline,
 * the groups with their members, and the uploaded media (images, voice, avatars).
 */
package com.gotye.api;

import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRichTextMessage;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GotyeServer {
	static final String MEDIA_URL = "http://res.gotye.example/res/";

	/** A group with its member list (owner first). */
	static class GroupRecord {
		GotyeGroup group;
		final List<String> members = new ArrayList<String>();
		final Set<String> invited = new HashSet<String>();
		final Set<String> applicants = new HashSet<String>();
	}

	interface Event {
		void deliver(GotyeAPI api);
	}

	static final Map<String, GotyeUser> sUsers = new HashMap<String, GotyeUser>();
	/** the users the IM has: each has logged in once */
	static final Set<String> sAccounts = new HashSet<String>();
	static final Map<String, GotyeAPI> sOnline = new HashMap<String, GotyeAPI>();
	static final Map<String, List<GotyeMessage>> sOffline = new HashMap<String, List<GotyeMessage>>();
	static final Map<String, List<Event>> sPending = new HashMap<String, List<Event>>();
	static final Map<String, GroupRecord> sGroups = new LinkedHashMap<String, GroupRecord>();
	static final Map<String, byte[]> sMedia = new HashMap<String, byte[]>();
	private static long sNextGroupId = 100000;
	private static long sNextMedia = 1;

	private GotyeServer() {
	}

	/**
	 * The server's own call to put a user into a group (the app's backend makes it). Returns false
	 * when the group or the user does not exist; members online hear onUserJoinGroup.
	 */
	public static boolean addGroupMember(String groupId, String username) {
		synchronized (GotyeServer.class) {
			GroupRecord rec = sGroups.get(groupId);
			if (rec == null || !sAccounts.contains(username)) {
				return false;
			}
			if (!rec.members.contains(username)) {
				rec.members.add(username);
				final GotyeGroup group = copy(rec.group);
				final GotyeUser user = profile(username);
				for (String m : rec.members) {
					if (!m.equals(username)) {
						deliver(m, new Event() {
							public void deliver(GotyeAPI api) {
								api.fireUserJoinGroup(group, user);
							}
						});
					}
				}
			}
			return true;
		}
	}

	/** How many members a group has now, or -1 when there is no such group. */
	public static synchronized int memberCount(String groupId) {
		GroupRecord rec = sGroups.get(groupId);
		return rec == null ? -1 : rec.members.size();
	}

	/** The bytes of an uploaded resource, or null. */
	public static synchronized byte[] getMedia(String url) {
		return sMedia.get(url);
	}

	static synchronized String putMedia(byte[] data) {
		String url = MEDIA_URL + (sNextMedia++);
		sMedia.put(url, data);
		return url;
	}

	static synchronized String newGroupId() {
		return String.valueOf(++sNextGroupId);
	}

	/** The stored profile of a user (a copy); made on first sight. */
	static synchronized GotyeUser profile(String username) {
		GotyeUser u = sUsers.get(username);
		if (u == null) {
			u = new GotyeUser(username);
			sUsers.put(username, u);
		}
		return copy(u);
	}

	/** Runs the event on the user's device now if online, else when the user logs in. */
	static synchronized void deliver(String username, Event event) {
		GotyeAPI api = sOnline.get(username);
		if (api != null) {
			api.post(event);
		} else {
			List<Event> list = sPending.get(username);
			if (list == null) {
				list = new ArrayList<Event>();
				sPending.put(username, list);
			}
			list.add(event);
		}
	}

	static GotyeUser copy(GotyeUser u) {
		if (u == null) {
			return null;
		}
		GotyeUser c = new GotyeUser(u.getUsername());
		c.setNickName(u.getNickName());
		c.setUserIcon(u.getUserIcon());
		c.setSex(u.getSex());
		c.setUserID(u.getUserID());
		c.setExtraInfo(u.getExtraInfo());
		return c;
	}

	static GotyeGroup copy(GotyeGroup g) {
		GotyeGroup c = new GotyeGroup(g.getGroupId());
		c.setGroupName(g.getGroupName());
		c.setGroupInfo(g.getGroupInfo());
		c.setGroupHead(g.getGroupHead());
		c.setOwner(copy(g.getOwner()));
		c.setOwnerType(g.getOwnerType());
		c.setApproval(g.getApproval());
		c.setLimit(g.getLimit());
		return c;
	}

	/** The message as its receiver gets it: media travel by download url, not inline. */
	static GotyeMessage copyForReceiver(GotyeMessage m) {
		GotyeMessage c;
		if (m instanceof GotyeTextMessage) {
			c = new GotyeTextMessage(m.getMessageID(), m.getCreateTime(), m.getTarget(), m.getSender());
			((GotyeTextMessage) c).setText(((GotyeTextMessage) m).getText());
		} else if (m instanceof GotyeImageMessage) {
			GotyeImageMessage im = (GotyeImageMessage) m;
			GotyeImageMessage ic = new GotyeImageMessage(m.getMessageID(), m.getCreateTime(), m.getTarget(), m.getSender());
			ic.setThumbnailData(im.getThumbnailData());
			ic.setDownloadUrl(im.getDownloadUrl());
			c = ic;
		} else if (m instanceof GotyeVoiceMessage) {
			GotyeVoiceMessage vm = (GotyeVoiceMessage) m;
			GotyeVoiceMessage vc = new GotyeVoiceMessage(m.getMessageID(), m.getCreateTime(), m.getTarget(), m.getSender());
			vc.setDuration(vm.getDuration());
			vc.setDownloadUrl(vm.getDownloadUrl());
			c = vc;
		} else {
			c = new GotyeRichTextMessage(m.getMessageID(), m.getCreateTime(), m.getTarget(), m.getSender());
			((GotyeRichTextMessage) c).setRichText(((GotyeRichTextMessage) m).getRichText());
		}
		c.setExtraData(m.getExtraData());
		c.setRecordID(m.getRecordID());
		return c;
	}
}
