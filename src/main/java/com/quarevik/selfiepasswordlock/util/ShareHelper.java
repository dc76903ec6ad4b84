/*
 * Each method builds one implicit intent and starts it through the given context. When no activity
 * can handle the intent, the exception from startActivity reaches the caller.
 */
package com.quarevik.selfiepasswordlock.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the About tab's outside activities: mail, the store pages and the share chooser.
 */
public class ShareHelper {

	public static void sendEmail(Context context, String address, String subject) {
		// ACTION_SENDTO with a mailto uri lets only mail apps answer.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(intent);
	}

	public static void shareApp(Context context) {
		openStore(context, "details?id=" + context.getPackageName());
	}

	public static void shareText(Context context, String chooserTitle, String text, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	public static void openPublisher(Context context, String publisherName) {
		// Uri.encode escapes spaces and reserved characters; for example, the name 'A B' becomes
		// 'A%20B'.
		openStore(context, "search?q=pub:" + Uri.encode(publisherName));
	}

	private static void openStore(Context context, String page) {
		// The store app resolves the market scheme; the page is appended unchanged.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
	}
}
