package com.torravio.util;

import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Guarda y recupera el texto de los campos de una ventana entre ejecuciones,
 * por clase y por nombre de componente (java.util.prefs).
 */
public class SwingUtils {

	/**
	 * One node per class under its package node, so windows with the same field names keep
	 * separate values.
	 */
	private static Preferences node(Class pClass) {
		return Preferences.userNodeForPackage(pClass).node(pClass.getSimpleName());
	}

	public static void load(Class pClass, JComponent[] pComponents) {
		Preferences prefs = node(pClass);
		for (JComponent c : pComponents) {
			// Component names are the keys, so every component needs a name: Preferences rejects a
			// null key. A field with no saved value keeps its current text.
			String value = prefs.get(c.getName(), null);
			if (value != null && c instanceof JTextComponent) {
				((JTextComponent) c).setText(value);
			}
		}
	}

	public static void save(Class pClass, JComponent[] pComponents) {
		Preferences prefs = node(pClass);
		for (JComponent c : pComponents) {
			if (c instanceof JTextComponent) {
				prefs.put(c.getName(), ((JTextComponent) c).getText());
			}
		}
		// A failed flush is only logged, so the values may not reach storage.
		try {
			prefs.flush();
		}
		catch (Exception e) {
			Debug.error(e);
		}
	}
}
