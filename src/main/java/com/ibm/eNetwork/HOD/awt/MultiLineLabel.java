package com.ibm.eNetwork.HOD.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import com.ibm.eNetwork.HOD.common.gui.HPanel;

/**
 * Shows a text word-wrapped on as many lines as it takes, none wider than a given width in
 * pixels. A single word wider than that stands on a line of its own.
 */
public class MultiLineLabel extends HPanel {

	private final String text;
	private final int width;

	public MultiLineLabel(String text, int width) {
		this.text = text;
		this.width = width;
		// The accessible name is the whole text, unwrapped.
		getAccessibleContext().setAccessibleName(text);
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getTextMetrics();
		int widest = 0;
		List<String> lines = wrap(fm);
		for (String line : lines) {
			widest = Math.max(widest, fm.stringWidth(line));
		}
		// Width is the widest wrapped line, which exceeds the given width when a single word is
		// longer.
		return new Dimension(widest, lines.size() * fm.getHeight());
	}

	public void paint(Graphics g) {
		FontMetrics fm = getTextMetrics();
		g.setFont(fm.getFont());
		g.setColor(getForeground());
		// The first baseline sits one ascent below the top, so tall letters are not clipped.
		int y = fm.getAscent();
		for (String line : wrap(fm)) {
			g.drawString(line, 0, y);
			y += fm.getHeight();
		}
	}

	private List<String> wrap(FontMetrics fm) {
		List<String> lines = new ArrayList<String>();
		String line = "";
		// Trim first so leading blanks give no empty first word; blank or empty text still yields
		// one empty line.
		for (String word : text.trim().split("\\s+")) {
			String longer = line.length() == 0 ? word : line + " " + word;
			// The first word of a line is always taken, however wide, so only an empty text gives
			// an empty line.
			if (line.length() != 0 && fm.stringWidth(longer) > width) {
				lines.add(line);
				line = word;
			} else {
				line = longer;
			}
		}
		lines.add(line);
		return lines;
	}

	private FontMetrics getTextMetrics() {
		Font font = getFont();
		return getFontMetrics(font != null ? font : new Font("Dialog", Font.PLAIN, 12));
	}
}
