// Stand-in for the Facebook SDK's Response: the text of a Graph answer the stand-in made up.
package com.facebook;

public class Response {
	private final String text;

	Response(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "{Response: " + text + "}";
	}
}
