package com.ibm.eNetwork.HOD.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import com.ibm.eNetwork.HOD.common.gui.HPanel;

/**
 * A group frame: draws its title and a border around whatever the caller adds to it.
 */
public class LabelPanel extends HPanel {

	/**
	 * Horizontal inset of the content, and the distance of the title gap from the left edge.
	 */
	private static final int GAP = 6;

	private final String title;

	public LabelPanel(String title) {
		this.title = title;
	}

	/**
	 * Leaves room for the title above the content and for the border around it.
	 */
	public Insets getInsets() {
		return new Insets(getTitleMetrics().getHeight() + GAP, GAP, GAP, GAP);
	}

	public void paint(Graphics g) {
		FontMetrics fm = getTitleMetrics();
		// The border's top edge runs through the middle of the title line, so the title sits on
		// it.
		int top = fm.getHeight() / 2;
		g.setColor(Color.gray);
		g.drawRect(2, top, getWidth() - 5, getHeight() - top - 3);
		// The title stands in a gap of the top edge.
		g.setColor(getBackground());
		// Erases the border under the title, 2 pixels wider on each side than the text.
		g.fillRect(GAP + 2, 0, fm.stringWidth(title) + 4, fm.getHeight());
		g.setColor(getForeground());
		g.setFont(fm.getFont());
		g.drawString(title, GAP + 4, fm.getAscent());
		super.paint(g);
	}

	private FontMetrics getTitleMetrics() {
		Font font = getFont();
		// Falls back to 12-point Dialog while getFont() is null, so metrics are never asked of a
		// null font.
		return getFontMetrics(font != null ? font : new Font("Dialog", Font.PLAIN, 12));
	}
}
