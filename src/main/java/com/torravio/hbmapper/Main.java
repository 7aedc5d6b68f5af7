/*
 * Swing window for picking tables and generating their Hibernate files. The left list is filled
 * from the database through AvailableTablesListModel and narrowed by the filter box. The arrow
 * buttons copy or remove entries in the right list, and Generar hands the right list's table
 * names, the package and the target folder to the shared HBMapper, which writes the files. The
 * package and folder fields are passed to SwingUtils.load at startup and to SwingUtils.save on
 * closing.
 */
package com.torravio.hbmapper;

import com.torravio.util.Debug;
import com.torravio.util.SwingUtils;
import com.hb.mapper.HBMapper;
import com.hb.mapper.map.Entity;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class Main extends JFrame {

	/**
	 * Created with the frame, so the Hibernate factory and a session exist before the window does.
	 * The session is bound to the thread that constructs Main, which is the event thread when
	 * started from main.
	 */
	private HBMapper mapper=new HBMapper();
	/**
	 * Queries every entity at construction, so the database must be reachable before the window
	 * shows.
	 */
	private AvailableTablesListModel availableTablesListModel=new AvailableTablesListModel(mapper);
	/**
	 * Holds the Entity objects copied from the left list; nothing stops the same entry appearing
	 * more than once.
	 */
	private DefaultListModel selectedTablesListModel = new DefaultListModel();
	/** Creates new form Main */
	public Main() {
		initComponents();
		// Must come after initComponents, which assigns packageName and persistencePath; before
		// that they are null.
		SwingUtils.load(Main.class, new JComponent[] { packageName });
		SwingUtils.load(Main.class, new JComponent[] { persistencePath });
	}

	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Only the components that handlers read later are kept as fields; the rest stay local.
		JButton generate = new JButton();
		tableFilter = new JTextField();
		JScrollPane availableScrollPane = new JScrollPane();
		availableTables = new JList();
		JLabel persistenceLabel = new JLabel();
		persistencePath = new JTextField();
		JButton browse = new JButton();
		JScrollPane selectedScrollPane = new JScrollPane();
		selectedTables = new JList();
		JButton addAll = new JButton();
		JButton addSelected = new JButton();
		JButton removeSelected = new JButton();
		JButton removeAll = new JButton();
		JLabel packageLabel = new JLabel();
		packageName = new JTextField();
		JButton doFilter = new JButton();

		// EXIT_ON_CLOSE ends the process after the windowClosing listeners run, so
		// formWindowClosing saves the fields first.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setTitle("TorraVio HBMapper");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing();
			}
		});

		generate.setText("Generar");
		generate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				generateActionPerformed();
			}
		});

		availableTables.setModel(availableTablesListModel);
		availableScrollPane.setViewportView(availableTables);

		persistenceLabel.setText("Carpeta de persistencia:");

		persistencePath.setName("persistencePath"); // NOI18N

		browse.setText("Examinar");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browseActionPerformed();
			}
		});

		selectedTables.setModel(selectedTablesListModel);
		selectedScrollPane.setViewportView(selectedTables);

		addAll.setText(">>");
		addAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addAllActionPerformed();
			}
		});

		addSelected.setText(">");
		addSelected.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addSelectedActionPerformed();
			}
		});

		removeSelected.setText("<");
		removeSelected.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeSelectedActionPerformed();
			}
		});

		removeAll.setText("<<");
		removeAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeAllActionPerformed();
			}
		});

		packageLabel.setText("Paquete:");

		// Default package, set before the constructor calls SwingUtils.load on this field.
		packageName.setText("com.torravio.hb.persistence"); // NOI18N
		packageName.setName("package");

		doFilter.setText("Filtrar...");
		doFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doFilterActionPerformed();
			}
		});

		// GroupLayout needs a horizontal and a vertical group that both name every component; the
		// two are described separately below.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontal plan: the package row (label, a fixed 101 px gap, a stretchable field), the
		// folder row (label, field, Examinar), and Generar at the trailing edge. Last comes a row
		// of three columns: the filter box with Filtrar over the left list; the four arrow buttons
		// in a non-resizable group, stretched to one common width; and the right list.
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				packageLabel)
																		.addGap(
																				101,
																				101,
																				101)
																		.addComponent(
																				packageName,
																				GroupLayout.DEFAULT_SIZE,
																				518,
																				Short.MAX_VALUE))
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				persistenceLabel)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				persistencePath,
																				GroupLayout.DEFAULT_SIZE,
																				445,
																				Short.MAX_VALUE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				browse))
														.addComponent(
																generate,
																GroupLayout.Alignment.TRAILING)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addGroup(
																				layout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addGroup(
																								layout
																										.createSequentialGroup()
																										.addComponent(
																												tableFilter,
																												GroupLayout.DEFAULT_SIZE,
																												255,
																												Short.MAX_VALUE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												doFilter))
																						.addComponent(
																								availableScrollPane,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								318,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								addAll,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								removeAll,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								addSelected,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								removeSelected,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				selectedScrollPane,
																				GroupLayout.DEFAULT_SIZE,
																				313,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// Vertical plan, top to bottom: the filter row on a shared baseline, then the arrow
		// buttons stacked beside the two lists (277 px preferred height, stretchable), then the
		// package row, the folder row and Generar.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
														.addComponent(
																tableFilter,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																doFilter))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addGroup(
																GroupLayout.Alignment.LEADING,
																layout
																		.createSequentialGroup()
																		.addComponent(
																				addAll)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				addSelected)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				removeSelected)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				removeAll))
														.addComponent(
																availableScrollPane,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																277,
																Short.MAX_VALUE)
														.addComponent(
																selectedScrollPane,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																277,
																Short.MAX_VALUE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																packageLabel)
														.addComponent(
																packageName,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																persistenceLabel)
														.addComponent(
																persistencePath,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(browse))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(generate).addContainerGap()));

		// Sizes the frame to the preferred sizes given above.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void generateActionPerformed() {
		try {
			// Clears the tables queued by an earlier run, so each click generates only the current
			// right-hand list.
			mapper.clear(); 
			for(Object e:selectedTablesListModel.toArray())
			{
				// Each entry is an Entity from the left list, and its table name goes to addTable,
				// which drops the first five characters. An entry listed twice is generated twice,
				// rewriting the same files.
				mapper.addTable(((Entity)e).getPk().getTname(), packageName.getText());					
			}
			mapper.setPath(persistencePath.getText());
			// Source and mapping folders are fixed here, unlike the web action, which takes them
			// from the request.
			mapper.setSourcePath("/java/");
			mapper.setXmlPath("/resources/");
			
			// Runs on the event thread, so the window does not respond until all files are
			// written. The first failing table ends the run with a RuntimeException, caught below.
			mapper.process();
			JOptionPane.showMessageDialog(this, "Generado!");
		} catch (Exception e) {
			Debug.error(e);
			// Tables before the failing one keep their written files; the user sees only the
			// message.
			JOptionPane.showMessageDialog(this, "Error al generar: "
					+ e.getLocalizedMessage());
		}
	}

	private void doFilterActionPerformed() {
		// Queries the database again with the box text as a table-name prefix; an empty box lists
		// every entity.
		availableTablesListModel.setFilter(tableFilter.getText());
	}

	private void addAllActionPerformed() {
		// Copies every visible left entry without checking for entries already on the right.
		for(Object o:availableTablesListModel.toArray())
		{
			selectedTablesListModel.addElement(o);
		}
	}

	private void removeAllActionPerformed() {
		// Empties only the right list; the HBMapper's queued tables are replaced on the next
		// generation.
		selectedTablesListModel.removeAllElements();
	}

	private void addSelectedActionPerformed() {
		// Appends the entries selected in the left list, in list order.
		for(Object o:availableTables.getSelectedValues())
		{
			selectedTablesListModel.addElement(o);
		}
		selectedTables.repaint();
	}

	private void removeSelectedActionPerformed() {
		for(Object o:selectedTables.getSelectedValues())
		{
			// removeElement drops the first equal occurrence each time, so removing a duplicated
			// entry needs each copy selected.
			selectedTablesListModel.removeElement(o);
		}
	}

	private void browseActionPerformed() {
		JFileChooser jfc = new JFileChooser();
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setDialogTitle("Directorio destino");
		// Opens at the folder currently typed in the field.
		jfc.setSelectedFile(new File(persistencePath.getText()));
		// Cancelling or closing the dialog leaves the field as it was.
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		persistencePath.setText(jfc.getSelectedFile().toString());
	}

	private void formWindowClosing() {
		// Stores the same two fields the constructor loads, before EXIT_ON_CLOSE ends the process.
		SwingUtils.save(Main.class, new JComponent[] { packageName });
		SwingUtils.save(Main.class, new JComponent[] { persistencePath });
	}

	public static void main(String args[]) throws Exception {
		// The look and feel is set before any component is created, so the whole window uses the
		// system one.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		// The frame, and with it the HBMapper session and the first query, are built on the event
		// thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new Main().setVisible(true);
			}
		});
	}

	/**
	 * Kept as fields because the button handlers read them after initComponents.
	 */
	private JList availableTables;
	private JTextField packageName;
	private JTextField persistencePath;
	private JList selectedTables;
	private JTextField tableFilter;

}
