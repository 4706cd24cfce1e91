// Stand-in for the Facebook SDK's GraphUser: the signed-in user as /me returns it.
package com.facebook.model;

public interface GraphUser {
	String getId();
	String getName();
	String getFirstName();
	String getUsername();
}
