/*
 * Saves two named fields in separate calls to Main's preferences node, then loads both into new
 * fields with the same names. The stored text must replace what those fields held.
 */
package com.torravio.util;

import static org.junit.Assert.assertEquals;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import com.torravio.hbmapper.Main;

public class SwingUtilsTest {

	@Test
	public void restoresTheSavedTextOfEachFieldByItsName() {
		JTextField packageName = new JTextField("com.saved");
		packageName.setName("package");
		JTextField path = new JTextField("/saved/path");
		path.setName("persistencePath");
		SwingUtils.save(Main.class, new JComponent[] { packageName });
		// Saving only path must leave the package value saved before, because each name is put on
		// its own.
		SwingUtils.save(Main.class, new JComponent[] { path });

		JTextField restored = new JTextField("com.torravio.hb.persistence");
		restored.setName("package");
		JTextField restoredPath = new JTextField();
		restoredPath.setName("persistencePath");
		SwingUtils.load(Main.class, new JComponent[] { restored, restoredPath });
		assertEquals("com.saved", restored.getText());
		assertEquals("/saved/path", restoredPath.getText());
	}
}
