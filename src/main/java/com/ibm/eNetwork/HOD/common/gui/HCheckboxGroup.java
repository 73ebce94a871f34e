package com.ibm.eNetwork.HOD.common.gui;

import java.awt.CheckboxGroup;

/**
 * The group that makes HRadioButtons exclusive.
 */
public class HCheckboxGroup extends CheckboxGroup {
}
