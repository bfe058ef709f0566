/*
 * Replaces smiley codes in text with ImageSpans of the matching drawables. The constructor pairs
 * the i-th name of the string array with the i-th drawable id, stopping at the shorter list. It
 * builds one regex that alternates every quoted name, and addSmileySpans covers each match with
 * the image for its code. One instance, built from the application context, is shared through init
 * and getInstance.
 */
package com.jalvonex.common.api;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalvonex.oularapp.app_10280.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns smiley codes such as "[smilea]" in text into image spans of the smiley pictures. The
 * codes come from R.array.default_smiley_name, in the same order as DEFAULT_SMILEY_RES_IDS.
 */
public class SmileyParser {

	private static final int[] DEFAULT_SMILEY_RES_IDS = {
		R.drawable.christree_org,
		R.drawable.clock_org,
		R.drawable.fuyun_org,
		R.drawable.gza_org,
		R.drawable.hearta_org,
		R.drawable.heia_org,
		R.drawable.k_org,
		R.drawable.lazu_org,
		R.drawable.mb_org,
		R.drawable.music_org,
		R.drawable.o_org,
		R.drawable.sada_org,
		R.drawable.shoutao_org,
		R.drawable.sk_org,
		R.drawable.sleepya_org,
		R.drawable.smilea_org,
		R.drawable.weijin_org,
		R.drawable.wennuanmaozi_org,
		R.drawable.ye_org,
	};

	private static SmileyParser sInstance;

	private final Context mContext;
	private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
	private final Pattern mPattern;

	/**
	 * Must run before getInstance; later calls keep the parser made first.
	 */
	public static void init(Context context) {
		if (sInstance == null) {
			// The application context lives as long as the process, so the static instance holds
			// no Activity.
			sInstance = new SmileyParser(context.getApplicationContext());
		}
	}

	public static SmileyParser getInstance() {
		// Null until init has run.
		return sInstance;
	}

	private SmileyParser(Context context) {
		mContext = context;
		String[] names = context.getResources().getStringArray(R.array.default_smiley_name);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < names.length && i < DEFAULT_SMILEY_RES_IDS.length; i++) {
			// A duplicate name keeps the later drawable in the map, while the regex lists it
			// twice.
			mSmileyToRes.put(names[i], DEFAULT_SMILEY_RES_IDS[i]);
			if (regex.length() > 0) {
				regex.append('|');
			}
			// Quoting makes brackets and other regex characters in codes such as "[smilea]" match
			// literally.
			regex.append(Pattern.quote(names[i]));
		}
		// With no names the pattern is null and addSmileySpans returns the text unchanged.
		mPattern = regex.length() == 0 ? null : Pattern.compile(regex.toString());
	}

	/**
	 * Returns the text with every known smiley code covered by its picture; null stays null.
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null || mPattern == null) {
			return text;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Every match is a key of mSmileyToRes, since the pattern is built only from those
			// names.
			int resId = mSmileyToRes.get(matcher.group());
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
