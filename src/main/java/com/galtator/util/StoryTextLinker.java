/*
 * Turns story text into a SpannableString whose listed ranges are clickable. Each LinkData range
 * gets a span that reports its list position to one shared listener; the span classes differ only
 * in colour and underline. The plain variant colours the selected range with the select colour and
 * the rest with the story colour. The tutorial variant narrows any unselected range whose link
 * contains correctText to just that substring and underlines it.
 */
package com.galtator.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galtator.App;
import com.galtator.R;

import java.util.ArrayList;

public class StoryTextLinker {

	public interface OnLinkClickListener {
		void onLinkClick(int index);
	}

	/**
	 * indexStart is inclusive and indexEnd exclusive within the full text, as setSpan expects. The
	 * tutorial variant treats link's first character as sitting at indexStart when it offsets into
	 * the text.
	 */
	public static class LinkData {
		public int indexStart;
		public int indexEnd;
		public String link;
		public LinkData(int s, int e, String l) {
			indexStart = s;
			indexEnd = e;
			link = l;
		}
	}

	/**
	 * Each span sends its position in the LinkData list back to the listener, not the clicked
	 * text; a null listener makes clicks do nothing.
	 */
	private static class TextSelectSpan extends ClickableSpan {
		private int mIndex;
		private OnLinkClickListener mListener;
		public TextSelectSpan(int index, OnLinkClickListener listener) {
			super();
			mIndex = index;
			mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (mListener != null) {
				mListener.onLinkClick(mIndex);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// super sets the default link colour and an underline, and both are overridden here so
			// the range keeps a custom colour without an underline.
			ds.setColor(App.getInstance().getColorId(R.color.reasoning_text_select));
			ds.setUnderlineText(false);
		}
	}

	private static class TextClickSpan extends ClickableSpan {
		private int mIndex;
		private OnLinkClickListener mListener;
		public TextClickSpan(int index, OnLinkClickListener listener) {
			super();
			mIndex = index;
			mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (mListener != null) {
				mListener.onLinkClick(mIndex);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(App.getInstance().getColorId(R.color.story_text));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Unlike the other two spans, this one is public and keeps the underline, marking the correct
	 * substring in the tutorial.
	 */
	public static class TextClickTutorialSpan extends ClickableSpan {
		private int mIndex;
		private OnLinkClickListener mListener;
		public TextClickTutorialSpan(int index, OnLinkClickListener listener) {
			super();
			mIndex = index;
			mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (mListener != null) {
				mListener.onLinkClick(mIndex);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(App.getInstance().getColorId(R.color.reasoning_text_tutorial_answer));
			ds.setUnderlineText(true);
		}
	}

	public static SpannableString getLinkableText(String text, ArrayList<LinkData> linkDatas, int selectedIndex, OnLinkClickListener listener) {
		SpannableString spannable = new SpannableString(text);
		// setSpan throws IndexOutOfBoundsException when a range falls outside the text or ends
		// before it starts, so every LinkData range has to fit inside the text.
		for (int i = 0; i < linkDatas.size(); i++) {
			LinkData linkData = linkDatas.get(i);
			// A selectedIndex that matches no position, such as -1, leaves every range in the
			// story colour.
			if (i == selectedIndex) {
				TextSelectSpan span = new TextSelectSpan(i, listener);
				spannable.setSpan(span, linkData.indexStart, linkData.indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				TextClickSpan span = new TextClickSpan(i, listener);
				spannable.setSpan(span, linkData.indexStart, linkData.indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static SpannableString getLinkableTextWithTutorial(String text, ArrayList<LinkData> linkDatas, String correctText, int selectedIndex, OnLinkClickListener listener) {
		SpannableString spannable = new SpannableString(text);
		for (int i = 0; i < linkDatas.size(); i++) {
			LinkData linkData = linkDatas.get(i);
			// The selected range keeps the select colour even when its link contains correctText.
			if (i == selectedIndex) {
				TextSelectSpan span = new TextSelectSpan(i, listener);
				spannable.setSpan(span, linkData.indexStart, linkData.indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Only the first occurrence of correctText is spanned. Example: link "the red key"
				// at indexStart 40 with correctText "red" gives index 4, so the span covers 44 to
				// 47 and the rest of that range gets no span.
				int index = linkData.link.indexOf(correctText);
				if (index >= 0) {
					TextClickTutorialSpan span = new TextClickTutorialSpan(i, listener);
					spannable.setSpan(span, linkData.indexStart + index, linkData.indexStart + index + correctText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					TextClickSpan span = new TextClickSpan(i, listener);
					spannable.setSpan(span, linkData.indexStart, linkData.indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}

}
