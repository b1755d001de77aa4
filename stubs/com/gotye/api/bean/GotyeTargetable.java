/* Stand-in for the Gotye IM SDK (not available): the common type of chat targets (user, group, room). */
package com.gotye.api.bean;

import java.io.Serializable;

public abstract class GotyeTargetable implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The id the target is known by: username, group id or room id. */
	abstract String targetId();

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		String id = targetId();
		return id == null ? ((GotyeTargetable) o).targetId() == null : id.equals(((GotyeTargetable) o).targetId());
	}

	@Override
	public int hashCode() {
		String id = targetId();
		return getClass().hashCode() * 31 + (id == null ? 0 : id.hashCode());
	}
}
