package com.ibm.eNetwork.HOD.common.gui;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Panel;

import javax.accessibility.AccessibleRelation;

/**
 * A panel that can serve as the accessible label of another component.
 */
public class HPanel extends Panel {

	public HPanel() {
		super();
	}

	public HPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Makes this panel the accessible label of the component.
	 */
	public void createAssociation(Component component) {
		// Sets both directions, so assistive technology finds the label from either component.
		getAccessibleContext().getAccessibleRelationSet().add(
				new AccessibleRelation(AccessibleRelation.LABEL_FOR, component));
		component.getAccessibleContext().getAccessibleRelationSet().add(
				new AccessibleRelation(AccessibleRelation.LABELED_BY, this));
	}
}
