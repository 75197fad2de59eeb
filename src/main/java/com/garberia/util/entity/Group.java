/*
 * Pairs a name with a list of Friend objects; the list is stored and returned as the same
 * reference, so changes through either side are shared.
 */
package com.garberia.util.entity;

import java.util.List;

/**好友分组**/
public class Group {
	private String name; //组名
	private List<Friend> friends; //组内好友

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Friend> getFriends() {
		return friends;
	}
	public void setFriends(List<Friend> friends) {
		this.friends = friends;
	}
}
