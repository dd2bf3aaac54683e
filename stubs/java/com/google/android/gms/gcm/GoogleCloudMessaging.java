// A stand-in for Google Cloud Messaging's GoogleCloudMessaging (com.google.android.gms:play-services),
// written here because no registry serves that library. There is no push server behind it:
// registration ids are made locally.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	// A fresh instance each time: it holds nothing but the context.
	public static GoogleCloudMessaging getInstance(Context context) {
		Context app = context.getApplicationContext();
		return new GoogleCloudMessaging(app != null ? app : context);
	}

	// The intent's "message_type" extra; a plain message when it has none.
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	// Makes a registration id from the package name, the sender ids and a random UUID.
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("no sender id given");
		}
		for (String id : senderIds) {
			if (id == null || id.isEmpty()) {
				throw new IOException("empty sender id");
			}
		}
		return context.getPackageName() + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
	}
}
