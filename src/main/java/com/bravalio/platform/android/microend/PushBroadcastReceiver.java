/*
 * Turns a broadcast into a system notification built from the intent's extras: title, content
 * text, sub text, ticker, an optional raw sound given by name, and a notification id. On API 26
 * and up it first registers a shared channel "1", plus a separate channel for a named sound when
 * that sound resolves, and the chosen channel id is set on the builder at the end. Icons are
 * looked up by resource name with fallbacks, and tapping the notification opens MainActivity.
 */
package com.bravalio.platform.android.microend;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

public class PushBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Assigned at the start of each onReceive and used only within that call.
	 */
	private NotificationManager manager;
	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing id defaults to 0, and posting with an id that is already shown replaces that
		// notification instead of adding another.
		int noticeId = intent.getIntExtra("noticeId", 0);
		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		String subText = intent.getStringExtra("subText");
		String ticker = intent.getStringExtra("ticker");
		String soundName = intent.getStringExtra("soundName");
				
		Intent playIntent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
		// that opens MainActivity.
		PendingIntent pi = PendingIntent.getActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("1", "channel1", NotificationManager.IMPORTANCE_MAX);
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.setShowBadge(true);
			channel.setBypassDnd(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			// Creating a channel whose id already exists does not change its importance or sound,
			// so these settings take effect only the first time.
			manager.createNotificationChannel(channel);

			builder = new Notification.Builder(context, "1");
		} else {
			builder = new Notification.Builder(context);
		}

		if(!TextUtils.isEmpty(contentTitle))
			builder.setContentTitle(contentTitle);
		if(!TextUtils.isEmpty(contentText))
			builder.setContentText(contentText);
		if(!TextUtils.isEmpty(subText))
			builder.setSubText(subText);
		if(!TextUtils.isEmpty(ticker))
			builder.setTicker(ticker);

		Uri soundUri = null;
		String channelId = "1";
		if(!TextUtils.isEmpty(soundName)) {
			int rawSoundId = context.getResources().getIdentifier(soundName, "raw", Constant.packageName);
			if(rawSoundId > 0)
				soundUri = Uri.parse("android.resource://" + Constant.packageName + "/" + rawSoundId);
			if(soundUri != null) {
				builder.setSound(soundUri);
				// From API 26 the channel's sound plays, and a channel keeps the sound it was
				// created with, so each sound gets a channel of its own.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					channelId = "sound_" + soundName;
					NotificationChannel soundChannel = new NotificationChannel(channelId, soundName, NotificationManager.IMPORTANCE_MAX);
					soundChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
					soundChannel.enableLights(true);
					soundChannel.setLightColor(Color.GREEN);
					soundChannel.setShowBadge(true);
					soundChannel.setBypassDnd(true);
					soundChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
					manager.createNotificationChannel(soundChannel);
				}
			}
		}
		// DEFAULT_SOUND would play the default sound in place of the one set above.
		int defaults = soundUri == null ? Notification.DEFAULT_ALL : Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND;

		try {
			// Tries ic_stat_name and then platform, each as a drawable and then as a mipmap, and
			// stops at the first non-zero id.
			int smallicon = context.getResources().getIdentifier("ic_stat_name", "drawable", Constant.packageName);
			if(smallicon == 0)
				smallicon = context.getResources().getIdentifier("ic_stat_name", "mipmap", Constant.packageName);
			if(smallicon == 0)
				smallicon = context.getResources().getIdentifier("platform", "drawable", Constant.packageName);
			if(smallicon == 0)
				smallicon = context.getResources().getIdentifier("platform", "mipmap", Constant.packageName);
			builder.setSmallIcon(smallicon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// decodeResource returns null when the id cannot be decoded, so the mipmap copy of
			// ic_launcher is tried next.
			Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(),
					context.getResources().getIdentifier("ic_launcher", "drawable", Constant.packageName));
			if (largeicon == null)
				largeicon = BitmapFactory.decodeResource(context.getResources(),
						context.getResources().getIdentifier("ic_launcher", "mipmap", Constant.packageName));
			builder.setLargeIcon(largeicon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Notification notification;
		// The channel id is set only from API 26, using the per-sound channel when one was made
		// and "1" otherwise; older versions rely on priority and defaults alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notification = builder.setPriority(Notification.PRIORITY_MAX)
					.setAutoCancel(true)
					.setContentIntent(pi)
					.setDefaults(defaults)
					.setChannelId(channelId)
					.build();
		else
			notification = builder.setPriority(Notification.PRIORITY_MAX)
					.setAutoCancel(true)
					.setContentIntent(pi)
					.setDefaults(defaults)
					.build();
		manager.notify(noticeId, notification);
	}
}
