/*
 * Turns LRC text into a time-sorted list of lines and draws them centred on the current line. init
 * builds a new list and swaps it in whole. updateIndex and onDraw each read the list field once
 * into a local, so a swap during a call never mixes two lists. Both fields are volatile, so a
 * write on one thread is seen on the other. Until the first updateIndex the index is -1 and no
 * line is highlighted.
 */
package com.jalvonex.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a song's lyric with the current line highlighted in the middle and its neighbours above
 * and below. init parses LRC text ("[mm:ss.xx]line", several tags may share one line); the player
 * moves the highlight with updateIndex from a worker thread and redraws on the main thread.
 */
public class LyricView extends View {

	/**
	 * Minutes take one to three digits and seconds one or two; an optional fraction of one to
	 * three digits follows a dot or a colon.
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
	/**
	 * Any other bracketed tag left in a line's text, such as one TIME_TAG does not match, is
	 * removed.
	 */
	private static final Pattern OTHER_TAG = Pattern.compile("\\[[^\\]]*\\]");

	private static class Line {
		long time;
		String text;

		Line(long time, String text) {
			this.time = time;
			this.text = text;
		}
	}

	private volatile ArrayList<Line> lines = new ArrayList<Line>();
	private volatile int index = -1;
	private String title = "";
	private String artist = "";
	private Paint normalPaint;
	private Paint currentPaint;

	public LyricView(Context context) {
		super(context);
		initPaints();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float density = getResources().getDisplayMetrics().density;
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		normalPaint.setColor(Color.LTGRAY);
		normalPaint.setTextSize(15 * density);
		currentPaint = new Paint(normalPaint);
		currentPaint.setColor(Color.YELLOW);
		currentPaint.setTextSize(17 * density);
		currentPaint.setFakeBoldText(true);
	}

	/**
	 * Parses lrc into time-ordered lines. Text outside time tags before the first one (and tags
	 * such as [ti:..]) is dropped. With no timed line, the title and artist are shown instead.
	 */
	public void init(String title, String artist, String lrc) {
		this.title = title == null ? "" : title;
		this.artist = artist == null ? "" : artist;
		ArrayList<Line> parsed = new ArrayList<Line>();
		if (lrc != null) {
			Matcher m = TIME_TAG.matcher(lrc);
			ArrayList<Long> pending = new ArrayList<Long>();
			int textStart = -1;
			while (m.find()) {
				// Text between two tags goes to every pending time, while tags that touch add
				// nothing and just pile up. For "[00:01][00:05]Hi[00:09]Bye", 1000 and 5000 both
				// get "Hi" and 9000 gets "Bye".
				if (textStart >= 0 && m.start() > textStart) {
					addLines(parsed, pending, lrc.substring(textStart, m.start()));
				}
				pending.add(toMillis(m));
				textStart = m.end();
			}
			if (textStart >= 0) {
				addLines(parsed, pending, lrc.substring(textStart));
			}
		}
		// Collections.sort is stable, so lines with equal times keep their order in the text.
		Collections.sort(parsed, new Comparator<Line>() {
			@Override
			public int compare(Line a, Line b) {
				return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
			}
		});
		lines = parsed;
		index = -1;
		postInvalidate();
	}

	private static long toMillis(Matcher m) {
		// [01:02.5] gives (1*60+2)*1000 = 62000 plus 5*100 = 62500. ".50" and ".500" give the same
		// result, because the fraction is scaled by its number of digits.
		long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
		String frac = m.group(3);
		if (frac != null) {
			int f = Integer.parseInt(frac);
			ms += frac.length() == 1 ? f * 100 : (frac.length() == 2 ? f * 10 : f);
		}
		return ms;
	}

	/**
	 * Text that follows one or more tags belongs to each of them; a tag followed directly by
	 * another tag waits for the text after it. Blank text makes a blank (pause) line.
	 */
	private static void addLines(ArrayList<Line> parsed, ArrayList<Long> pending, String text) {
		String clean = OTHER_TAG.matcher(text).replaceAll("").trim();
		for (Long time : pending) {
			parsed.add(new Line(time, clean));
		}
		pending.clear();
	}

	/**
	 * Makes the last line that starts at or before ms the current one. Returns the ms until the
	 * next line starts, or -1 when no line follows.
	 */
	public long updateIndex(long ms) {
		ArrayList<Line> current = lines;
		int i = -1;
		// Scans linearly from the first line on every call. With lines at 1000, 5000 and 9000: ms
		// 6000 sets index 1 and returns 3000; ms 500 sets -1 and returns 500; ms 10000 sets 2 and
		// returns -1.
		while (i + 1 < current.size() && current.get(i + 1).time <= ms) {
			i++;
		}
		index = i;
		if (i + 1 < current.size()) {
			return current.get(i + 1).time - ms;
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ArrayList<Line> current = lines;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Line spacing is 1.6 times the highlighted text size: at density 2, text of 17*2 = 34 px
		// gives 54.4 px per line.
		float lineHeight = currentPaint.getTextSize() * 1.6f;
		if (current.isEmpty()) {
			canvas.drawText(title, centerX, centerY, currentPaint);
			canvas.drawText(artist, centerX, centerY + lineHeight, normalPaint);
			return;
		}
		int cur = index;
		// Before the first line starts, the first line waits in the middle, not yet highlighted.
		int middle = cur < 0 ? 0 : cur;
		for (int i = 0; i < current.size(); i++) {
			float y = centerY + (i - middle) * lineHeight;
			// Lines more than one line height beyond the top or bottom edge are skipped, not
			// drawn.
			if (y < -lineHeight || y > getHeight() + lineHeight) {
				continue;
			}
			canvas.drawText(current.get(i).text, centerX, y, i == cur ? currentPaint : normalPaint);
		}
	}
}
