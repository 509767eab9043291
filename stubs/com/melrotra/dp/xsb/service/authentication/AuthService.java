/*
 * Stand-in for the sign-in service, which is not part of this program: a login returns a new random
 * session id, and deleteSession forgets it. No user or password is checked.
 */
package com.melrotra.dp.xsb.service.authentication;

import com.melrotra.dp.xsb.commons.SessionIdentifier;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class AuthService {

	private final Set<String> sessions = ConcurrentHashMap.newKeySet();

	public SessionIdentifier loginAsNativeAdminUser() {
		SessionIdentifier session = new SessionIdentifier(UUID.randomUUID().toString());
		sessions.add(session.getID());
		return session;
	}

	public void deleteSession(SessionIdentifier session) {
		sessions.remove(session.getID());
	}
}
