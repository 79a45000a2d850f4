/*
 * Splits and joins JID strings of the form username@server/resource by plain string splitting. It
 * builds JIDs from the server names and resource held in IMClientConfig's singleton, and picks the
 * server by user type.
 */
package com.pingan.core.im.parser;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;

class JidManipulatorImpl implements JidManipulator {

	@Override
	public String getJid(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			// "a@b/c" gives "a@b"; a string without "/" comes back unchanged.
			String[] s = jid.split("/");
			jid = s[0];
		}
		
		return jid;
	}
	
	@Override
	public String getUsername(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			// The resource is not stripped first, so "a/c" comes back whole; "a@b/c" gives "a".
			String[] s = jid.split("@");
			jid = s[0];
		}
		return jid;
	}

	@Override
	public String getServerName(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			// Strips the resource first, so "a@b/c" gives "b"; without "@" the bare JID is
			// returned.
			jid = getJid(jid);
			String[] s = jid.split("@");
			if (s != null && s.length > 1) {
				jid = s[1];
			}
		}
		return jid;
	}

	@Override
	public String getResource(String jid) {
		if (jid == null) {
			return null;
		}
		int index = jid.indexOf("/");
		// No "/" gives "" rather than null; "a@b/c" gives "c" and "a@b/" gives "".
		return (index + 1 <= jid.length() && index >= 0) ? jid.substring(index + 1) : "";
	}

	@Override
	public String splitJointJid(String username, UserType userType) {
		if (username == null) {
			return null;
		}
		// The server name is the default, so a null userType still yields username@serverName.
		String servername = IMClientConfig.getInstance().getServerName();
		if (UserType.Friend == userType) {
			servername = IMClientConfig.getInstance().getServerName();
		} else if (UserType.Group == userType) {
			servername = IMClientConfig.getInstance().getConferenceHost();
		} else if (UserType.PublicAccount == userType) {
			servername = IMClientConfig.getInstance().getPublicSpaceName();
		}
		return username + "@" + servername;
	}

	@Override
	public String splitJointFullJid(String username, UserType userType) {
		return splitJointJid(username, userType) + "/" + IMClientConfig.getInstance().getResource();
	}


	@Override
	public String splitJointFullJid(String jid) {
		// The resource is appended even if jid already carries one.
		return jid + "/" + IMClientConfig.getInstance().getResource();
	}
	
	@Override
	public boolean isJid(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			if (jid.contains("@") && !jid.contains("/")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isFullJid(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			if (jid.contains("@") && jid.contains("/")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isUsername(String jid) {
		if (!TextUtils.isEmpty(jid) && !jid.contains("@") && !jid.contains("/")) {
				return true;
		}
		return false;
	}

}
