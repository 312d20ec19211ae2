/*
 * Lets the user pick .ab1 trace files, folders and .ab1.lnk shortcuts in an embedded file chooser
 * and collect their absolute paths in a side tree. Choosing entries in the chooser enables the add
 * button through property listeners. Pressing it runs addToImportTree, which expands each folder
 * to its matching files and hands every file to addSample. addSample resolves shortcuts through
 * ShellFolder, rejects missing files and duplicates, and appends a String node under a hidden
 * root. getSamplesToAdd returns the collected paths and empties the tree, while changeButtonStates
 * and updateButtonEnabling keep the Clear and add buttons in step with the tree and the chooser.
 */
package com.nortaro.s3.ui.components.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import sun.awt.shell.ShellFolder;

/**
 * Acts as its own tree selection, focus and tab change listener, so one instance handles events
 * from the import tree and from any other tree or tabbed pane it is registered on.
 */
public class AddSampleFilesDialog extends JPanel implements TreeSelectionListener, FocusListener, ChangeListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds file URLs gathered by valueChanged for selections in trees other than the import tree.
	 * stateChanged reads it to decide whether the add button is enabled.
	 */
	List samplesSelectedToAdd = new ArrayList();

	/**
	 * Hidden root of the import tree. Each child is a leaf whose user object is the absolute path
	 * String of one trace file.
	 */
	DefaultMutableTreeNode treeRootNode = null;
	boolean showFiles = true;

	JPanel contentPanel = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel rightButtonPanel = new JPanel();
	JFileChooser fileChooser;
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JScrollPane scrollPane = new JScrollPane();
	JPanel leftButtonPanel = new JPanel();
	JButton addSelectedSamplesButton = new JButton("Add Selected Traces >>");
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JTree importTree = new JTree();
	DefaultTreeModel importTreeModel;
	JButton clearButton = new JButton("Clear");
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	TitledBorder titledBorder1;
	/**
	 * Folder the chooser opens in. jbInit replaces a null or empty value with the C drive root
	 * before use.
	 */
	String importDir;

	/**
	 * Any exception during tree or layout setup is printed and swallowed, so the panel is still
	 * built and positioned even if part of the setup failed.
	 */
	public AddSampleFilesDialog(String importDir) {
		try {
			this.importDir = importDir;
			initTree();
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		centerView();
	} //constructor

	/**
	 * Must run before jbInit, which adds further listeners to importTree and places it in the
	 * scroll pane. Discontiguous selection lets Clear remove several unrelated entries in one
	 * step.
	 */
	private void initTree() {
		treeRootNode = new DefaultMutableTreeNode();
		importTreeModel = new DefaultTreeModel(treeRootNode);
		importTree.setCellRenderer(createCustomCellRenderer());
		importTree.setModel(importTreeModel);
		importTree.setRootVisible(false);
		importTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		importTree.addTreeSelectionListener(this);
	}

	/**
	 * Relies on the chooser allowing multiple selection and both files and directories. A selected
	 * directory contributes only its direct .ab1 entries, with no recursion into subfolders.
	 */
	private void addToImportTree() {
		File[] files = fileChooser.getSelectedFiles();
		File pathFile = null;
		for (int i = 0; i < files.length; i++) {
			pathFile = files[i];
			if (pathFile.isDirectory()) {
				addDirectoryContents(pathFile);
			} else {
				addSample(pathFile);
			}
		}
		// Adding nodes can change whether the tree has children and a selection, so the Clear
		// button state is recomputed after the whole batch.
		changeButtonStates();
	}

	private void addDirectoryContents(File file) {
		// The name test is case-insensitive, so "Run1.AB1" and "run1.ab1.lnk" both pass, while
		// "run1.ab1.bak" does not.
		File[] files = file.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return (name.toLowerCase().endsWith(".ab1") || name.toLowerCase().endsWith(".ab1.lnk")) && !(new File(
						name).isDirectory());
			}
		});

		for (int j = 0; j < files.length; j++) {
			addSample(files[j]);
		}
	}

	/**
	 * Resolves a shortcut to its target first, then checks existence and duplicates. Each failure
	 * shows a message dialog and returns without touching the tree.
	 */
	private void addSample(File file) {
		if (file.getName().toLowerCase().endsWith(".lnk")) {
			// Get the shell folder for the .lnk file; if that fails, report an error
			if (!(file instanceof ShellFolder)) {
				try {
					file = ShellFolder.getShellFolder(file);
					if (file == null) {
						// Error while reading shortcut
						JOptionPane.showMessageDialog(this, "Error while reading shortcut file: " + file.getPath());
						return;
					}
				} catch (FileNotFoundException e) {
					// Error while reading shortcut
					JOptionPane.showMessageDialog(this, "Error while reading shortcut file: " + file.getPath());
					return;
				}
			}

			// Now we have to resolve the shell folder to the file it points to
			if (file instanceof ShellFolder) {
				ShellFolder f = (ShellFolder) file;
				if (f.isLink()) {
					ShellFolder linkedTo = null;
					try {
						ShellFolder shellfolder = ShellFolder.getShellFolder(f);
						linkedTo = shellfolder.getLinkLocation();

						// File isn't in original location, show error
						if (!linkedTo.exists()) {
							JOptionPane.showMessageDialog(this,
									"Cannot find the file that this shortcut points to: " + f.getDisplayName());
							return;
						}

						file = linkedTo;
					} catch (FileNotFoundException e) {
						// No such file?  Try parsing the path from the error message
						String linkPath = e.getMessage().substring(20, e.getMessage().length());
						file = new File(linkPath);

						try {
							String cpath = file.getCanonicalPath();
							file = new File(cpath);
						} catch (IOException e1) {
							// Error while reading shortcut
							JOptionPane
									.showMessageDialog(this, "Error while reading shortcut file: " + f.getDisplayName());
							return;
						}
					}
				}
			}
		}

		// File doesn't exist
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, "File not found: " + file.getPath());
			return;
		}

		// Add actual file
		String sampleBeingAddedURL = null;
		DefaultMutableTreeNode tempNode;
		boolean sampleExists = false;
		int ind = 0;
		// Duplicates are detected by exact string equality of absolute paths. Two spellings of one
		// file that differ in case or through links therefore count as different entries.
		sampleBeingAddedURL = file.getAbsolutePath();
		// Linear scan over the root's children, so each add costs one comparison per entry already
		// in the tree.
		for (ind = 0; ind < importTreeModel.getChildCount(treeRootNode); ind++) {
			// compare path of node to sample path being added
			tempNode = (DefaultMutableTreeNode) importTreeModel.getChild(treeRootNode, ind);
			if (tempNode.getUserObject() instanceof String) {
				String existingURL = (String) tempNode.getUserObject();
				if (existingURL.equals(sampleBeingAddedURL)) {
					sampleExists = true;
					break;
				}
			}
		}

		if (!sampleExists) {
			// Created with allowsChildren false, so each entry is a leaf that cannot take
			// children.
			DefaultMutableTreeNode newSampleNode = new DefaultMutableTreeNode(sampleBeingAddedURL, false);

			// Appended at the end, keeping the tree in insertion order. Selecting the new node
			// fires valueChanged, which enables Clear.
			importTreeModel.insertNodeInto(newSampleNode, treeRootNode, treeRootNode.getChildCount());
			TreeNode[] newNodePath = importTreeModel.getPathToRoot(newSampleNode);
			importTree.setSelectionPath(new TreePath(newNodePath));
		}
	}

	/**
	 * @return the paths of the samples to add
	 */
	public String[] getSamplesToAdd() {
		// just get all the sample file paths from import tree
		Enumeration addedNodes = treeRootNode.children();
		ArrayList newSamplesList = new ArrayList();
		try {
			do {
				DefaultMutableTreeNode sampleNode = (DefaultMutableTreeNode) addedNodes.nextElement();
				String sampleURL = null;
				if (sampleNode.getUserObject() instanceof String) {
					sampleURL = (String) sampleNode.getUserObject();
					newSamplesList.add(sampleURL);
				}
			} while (addedNodes.hasMoreElements());
		} catch (Exception eee) {
			System.out.println(eee.getMessage());
		}

		// The tree is emptied before returning, so a second call without new additions yields an
		// empty array.
		cleanUpReferences(); // clear the import tree

		String[] newSamples = new String[newSamplesList.size()];
		for (int i = 0; i < newSamplesList.size(); i++) {
			newSamples[i] = (String) newSamplesList.get(i);
		}
		return newSamples;
	}

	/**
	 * Clear is enabled only when the tree has at least one entry and something in it is selected.
	 * With three entries and no selection it stays disabled.
	 */
	private void changeButtonStates() {
		// handle enabling of clear buttons
		if (treeRootNode.getChildCount() > 0) {
			if (importTree.getSelectionPaths() != null) {
				clearButton.setEnabled(true);
			} else {
				clearButton.setEnabled(false);
			}
		} else {
			clearButton.setEnabled(false);
		}
	}

	private void clearImportTree() {
		removeAllChildren(importTreeModel, treeRootNode);
	}

	/**
	 * Removes every selected node through the model so the tree view refreshes, then rechecks
	 * whether Clear can stay enabled.
	 */
	private void clearSamples() {
		TreePath[] paths = importTree.getSelectionPaths();
		for (int n = 0; n < paths.length; n++) {
			importTreeModel.removeNodeFromParent((DefaultMutableTreeNode) paths[n].getLastPathComponent());
		}
		changeButtonStates();
	}

	/**
	 * Copies the child references first because removing a node shifts the indexes of later
	 * siblings. Removing while indexing directly would skip every second child.
	 */
	private void removeAllChildren(DefaultTreeModel model, DefaultMutableTreeNode parentNode) {
		DefaultMutableTreeNode node;
		List nodesToRemove = new ArrayList();
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			nodesToRemove.add(parentNode.getChildAt(i));
		}

		for (Iterator iterator = nodesToRemove.iterator(); iterator.hasNext();) {
			node = (DefaultMutableTreeNode) iterator.next();
			// Depth first: grandchildren are removed through the model before their parent, so the
			// model sends a removal event for every node.
			if (node.getChildCount() > 0) {
				removeAllChildren(model, node);
			}
			model.removeNodeFromParent(node);
		}
	}

	public DefaultMutableTreeNode getImportRootNode() {
		return (DefaultMutableTreeNode) importTreeModel.getRoot();
	}

	/**
	 * Reacts only to tab changes. The add button ends enabled exactly when samplesSelectedToAdd is
	 * not empty.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
			tabbedPane.getSelectedIndex();
			addSelectedSamplesButton.setEnabled(false);
			if (samplesSelectedToAdd.size() > 0) {
				addSelectedSamplesButton.setEnabled(true);
			}
		}
	}

	/**
	 * Builds the chooser and the layout. Within the outer GridBagLayout, the chooser panel spans
	 * columns 0 to 1 of row 0 and the list panel sits in column 2. The add button's panel is in
	 * row 1, column 0, and the Clear button's panel spans columns 1 to 2.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(600, 400));
		this.setLayout(gridBagLayout3);

		// A chooser is created only when none exists yet, so an instance assigned earlier is kept
		// and configured.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}

		BasicFileChooserUI fileChooserUI = new BasicFileChooserUI(fileChooser);
		fileChooserUI.installComponents(fileChooser);

		if (importDir == null || importDir.length() == 0) {
			importDir = "C:\\";
		}
		fileChooser.setCurrentDirectory(new File(importDir));
		fileChooser.setControlButtonsAreShown(false);

		// Runs after the UI components are installed so the recursive walk finds the name field
		// and the view toggle buttons.
		hideTextFields(fileChooser); // hide text field on upper part of the file chooser

		// Directories must pass the filter so the user can still browse into them and select them.
		// Combined with turning off the accept-all filter, only .ab1 files, .ab1.lnk shortcuts and
		// folders are listed.
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				String name = file.getName().toLowerCase();
				return (name.endsWith(".ab1") || name.endsWith(".ab1.lnk") || file.isDirectory());
			}

			public String getDescription() {
				return "ab1 trace files";
			}
		});
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// This property name is the one JFileChooser fires when the multi-selection changes, so
		// the add button follows the user's current picks.
		fileChooser.addPropertyChangeListener("SelectedFilesChangedProperty", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				updateButtonEnabling();
			}
		});

		// With a Basic chooser UI, a directory change sets the wait cursor and any change to the
		// UI's file list model restores the default one. The busy cursor therefore shows until the
		// new folder's contents arrive.
		FileChooserUI ui = fileChooser.getUI();
		if (ui instanceof BasicFileChooserUI) {
			fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String s = e.getPropertyName();
					if (s.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
						updateButtonEnabling();
						fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
				}
			});
			BasicFileChooserUI bui = (BasicFileChooserUI) ui;
			ListModel model = bui.getModel();
			model.addListDataListener(new ListDataListener() {
				public void contentsChanged(ListDataEvent e) {
					fileChooser.setCursor(Cursor.getDefaultCursor());
				}

				public void intervalAdded(ListDataEvent e) {
					fileChooser.setCursor(Cursor.getDefaultCursor());
				}

				public void intervalRemoved(ListDataEvent e) {
					fileChooser.setCursor(Cursor.getDefaultCursor());
				}
			});
		}

		titledBorder1 = new TitledBorder("Traces To Add:");

		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		contentPanel.setMinimumSize(new Dimension(50, 60));
		contentPanel.setPreferredSize(new Dimension(200, 60));
		contentPanel.setLayout(new GridBagLayout());
		fileChooser.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
		fileChooser.setMinimumSize(new Dimension(50, 60));
		fileChooser.setPreferredSize(new Dimension(200, 60));
		rightButtonPanel.setMinimumSize(new Dimension(250, 30));
		rightButtonPanel.setPreferredSize(new Dimension(250, 30));
		rightButtonPanel.setLayout(gridBagLayout5);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setMinimumSize(new Dimension(260, 260));
		jPanel2.setPreferredSize(new Dimension(300, 260));
		jPanel2.setLayout(gridBagLayout2);
		scrollPane.setBorder(titledBorder1);
		scrollPane.setDoubleBuffered(true);
		scrollPane.setMinimumSize(new Dimension(20, 60));
		scrollPane.setPreferredSize(new Dimension(220, 64));
		leftButtonPanel.setMinimumSize(new Dimension(400, 30));
		leftButtonPanel.setPreferredSize(new Dimension(400, 30));
		leftButtonPanel.setLayout(gridBagLayout4);
		addSelectedSamplesButton.setEnabled(false);
		addSelectedSamplesButton.setMaximumSize(new Dimension(3225, 25));
		addSelectedSamplesButton.setMinimumSize(new Dimension(225, 25));
		addSelectedSamplesButton.setPreferredSize(new Dimension(225, 25));
		addSelectedSamplesButton.setActionCommand("AddSelectedSamplesCommand");
		addSelectedSamplesButton.setForeground(Color.blue);
		// The add button reads the chooser's current selection when pressed, not a list cached at
		// selection time.
		addSelectedSamplesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addToImportTree();
			}
		});
		addSelectedSamplesButton.setMnemonic('A');
		clearButton.setEnabled(false);
		clearButton.setMaximumSize(new Dimension(75, 25));
		clearButton.setMinimumSize(new Dimension(75, 25));
		clearButton.setPreferredSize(new Dimension(75, 25));
		clearButton.setActionCommand("ClearCommand");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearSamples();
			}
		});
		clearButton.setMnemonic('E');
		importTree.addFocusListener(this);
		importTree.setDoubleBuffered(true);
		importTree.setShowsRootHandles(true);
		importTree.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				importTree_mouseClicked(e);
			}
		});

		this.add(contentPanel,
				new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(4, 0, 0, -100), 200, 183));

		contentPanel.add(fileChooser,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(4, 4, 4, 4), 0, 0));

		this.add(jPanel2, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(4, 25, 0, 3), -50, 3));

		jPanel2.add(scrollPane,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(5, 73, 0, 0), 0, 200));

		scrollPane.getViewport().add(importTree, null);
		this.add(leftButtonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, -50), -95, 0));

		leftButtonPanel.add(addSelectedSamplesButton,
				new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		this.add(rightButtonPanel, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(10, 60, 0, 0), 3, 0));

		rightButtonPanel.add(clearButton,
				new GridBagConstraints(1, 0, 0, 0, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 10), 0, 0));

	}

	/**
	 * Toggles the add button only on a transition. Two selected files with the button disabled
	 * enable it, and zero files with it enabled disable it. Otherwise the state is left as is.
	 */
	private void updateButtonEnabling() {
		File[] files = fileChooser.getSelectedFiles();
		boolean isAddButtonEnabled = addSelectedSamplesButton.isEnabled();

		if (files.length > 0 && !isAddButtonEnabled) {
			addSelectedSamplesButton.setEnabled(true);
		} else if (files.length == 0 && isAddButtonEnabled) {
			addSelectedSamplesButton.setEnabled(false);
		}
	}

	/**
	 * Centers using the panel's current size clamped to the screen. For a 1280 by 1024 screen and
	 * a 600 by 400 size, the location becomes (340, 312).
	 */
	private void centerView() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * Reports the folder the chooser currently shows, not the starting importDir, so a caller can
	 * reopen the dialog where the user left off. Returns null when no chooser exists.
	 */
	public String getImportDir() {
		if (fileChooser != null) {
			System.out.println("selected import folder " + fileChooser.getCurrentDirectory().getAbsolutePath());
			return fileChooser.getCurrentDirectory().getAbsolutePath();
		}
		return null;
	}

	//////////////////////////////Public Event Handlers//////////////////////////////////////////
	public void valueChanged(TreeSelectionEvent e) {
		TreePath treePath = e.getNewLeadSelectionPath();
		Object obj = null;
		if (treePath != null) {
			obj = treePath.getLastPathComponent();
		}

		if (e.getSource() == importTree) {
			// A null lead path, as after a full deselection, leaves the import tree's buttons
			// unchanged.
			if (obj == null) {
				return;
			}

			if (obj instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode myNode = (DefaultMutableTreeNode) obj;

				TreePath[] paths = importTree.getSelectionPaths();
				importTree.setSelectionPaths(paths);

				// Enables Clear whenever the tree has entries. Unlike changeButtonStates, this
				// does not check for a current selection, but a selection exists whenever this
				// branch is reached.
				if (importTreeModel.getChildCount(treeRootNode) > 0) {
					clearButton.setEnabled(true);
				} else {
					clearButton.setEnabled(false);
				}
			}
		} else {
			// Losing the selection in another tree drops all gathered URLs and disables adding.
			if (obj == null) {
				samplesSelectedToAdd.clear();
				addSelectedSamplesButton.setEnabled(false);
				return;
			}

			if (obj instanceof DefaultMutableTreeNode) {
				boolean enableAddButton = false;
				samplesSelectedToAdd.clear();

				DefaultMutableTreeNode fileNode = (DefaultMutableTreeNode) obj;
				File file = (File) fileNode.getUserObject();
				String absolutePath = file.getAbsolutePath();

				if (!file.isDirectory()) {
					try {
						samplesSelectedToAdd.add(file.toURL());
					} catch (MalformedURLException exception) {
					}
				} else { // selection is a directory
					// Folders are expanded only when their absolute path contains a separator
					// character. The expansion then uses the chooser's current filter.
					if (absolutePath.indexOf(File.separatorChar) != -1) {
						FileFilter myFilter = fileChooser.getFileFilter();
						File[] allFiles = file.listFiles();
						File[] sampleFiles = null;
						int j = 0;
						int len = allFiles.length;
						if (len > 0) {
							sampleFiles = new File[len];
							// Accepted entries are packed at the front of sampleFiles, and j
							// counts them. For example, a folder holding two .ab1 files, one text
							// file and one subfolder gives j equal to 3.
							for (int i = 0; i < len; i++) {
								if (myFilter.accept(allFiles[i])) {
									sampleFiles[j] = allFiles[i];
									j++;
								}
							}
						}

						if (sampleFiles != null) { // there were files!
							// Subfolders passed the filter but are dropped here. In the example
							// with j equal to 3, two URLs are added.
							for (int i = 0; i < j; i++) { //don't add directories
								try {
									if (!sampleFiles[i].isDirectory()) {
										samplesSelectedToAdd.add(sampleFiles[i].toURL());
									}
								} catch (MalformedURLException exception) {
								}
							}
						}
					} // if not at top level
				} // else directory

				if (samplesSelectedToAdd.size() > 0) {
					enableAddButton = true;
				}
				addSelectedSamplesButton.setEnabled(enableAddButton);
			} else {
				// A node that is not a DefaultMutableTreeNode enables the add button without
				// inspecting it.
				addSelectedSamplesButton.setEnabled(true);
			}

		}
	}

	public void selectAll() {
	}

	private void selectAllTreeNodes(JTree newTree) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) newTree.getModel().getRoot();
		Enumeration e = root.children();
		DefaultMutableTreeNode node;
		TreePath[] paths = new TreePath[root.getChildCount()];
		TreePath path;
		int index = 0;
		while (e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			path = new TreePath(node.getPath());
			paths[index++] = path;
		}
		newTree.setSelectionPaths(paths);
	}

	/**
	 * Builds one path per direct child of the root and selects them all at once. Deeper nodes are
	 * not selected.
	 */
	public void selectAllImportTree() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) importTreeModel.getRoot();
		Enumeration e = root.children();
		DefaultMutableTreeNode node;
		TreePath[] paths = new TreePath[root.getChildCount()];
		TreePath path;
		int index = 0;
		while (e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			path = new TreePath(node.getPath());
			paths[index++] = path;
		}
		importTree.setSelectionPaths(paths);
	}

	public void save() {
	}

	/**
	 * Starts a fresh browsing session. Gathered URLs are discarded and the add button is enabled
	 * regardless of the chooser's selection. The Clear state is recomputed before the panel is
	 * made visible.
	 */
	public void showBrowser() {
		boolean enable = false;
		samplesSelectedToAdd.removeAll(samplesSelectedToAdd);
		enable = true;
		addSelectedSamplesButton.setEnabled(enable);
		changeButtonStates();
		super.show();
	}

	void importTree_mouseClicked(MouseEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Empties the import tree. getSamplesToAdd calls it after reading the paths.
	 */
	public void cleanUpReferences() {
		clearImportTree();
	}

	//////////////////////////////////Private Tree Methods/////////////////////////////////////////
	private TreeCellRenderer createCustomCellRenderer() {
		TreeCellRenderer myRenderer;
		myRenderer = new ImportTreeCellRenderer();
		return myRenderer;
	}

	//////////////////////////////////Tree Cell Renderer///////////////////////////////////////////
	public class ImportTreeCellRenderer extends DefaultTreeCellRenderer {

		//////////////////////////////Public tree methods////////////////////////////////////////
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded,
				boolean isLeaf, int row, boolean hasFocus) {
			// The default renderer supplies the label, icon and selection colors. For String
			// entries the label is the path text, because the default renderer shows a node's user
			// object as a string.
			super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);

			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				Object userObject = node.getUserObject();
				if (userObject instanceof String) {
				}
			}
			return this;
		}

	}

	/**
	 * Hides the file name text field and the view toggle buttons of the file chooser
	 * @param c  the component to set visibility on
	 */
	public void hideTextFields(JComponent c) {
		if (c == null) {
			return;
		}

		if (c instanceof JTextField) {
			c.setVisible(false);
		} else if (c instanceof JLabel) {
			// Matching is on the displayed English text, so under another locale these labels keep
			// their visibility.
			if (((JLabel) c).getText().startsWith("File name")) {
				c.setVisible(false);
			}
		} else if (c instanceof JToggleButton) {
			if (((JToggleButton) c).getToolTipText() != null
					&& (((JToggleButton) c).getToolTipText().startsWith("Details") || ((JToggleButton) c).getToolTipText()
						.startsWith("List"))) {
				c.setVisible(false);
			}
		} else if (c instanceof JComboBox) {
			((JComboBox) c).setPreferredSize(new Dimension(200, 25));
			((JComboBox) c).setMinimumSize(new Dimension(100, 25));
		} else {
			for (int i = 0; i < c.getComponentCount(); i++) {
				Component c2 = c.getComponent(i);

				if (c2 instanceof JComponent) {
					hideTextFields((JComponent) c2);
				}
			}
		}
	}

	/**
	 * File view that caches system icons by extension in a per-instance table, so repeated files
	 * of one type reuse a single icon lookup.
	 */
	static class SampleFileView extends FileView {

		/**
		 * Maps an extension such as ".ab1", or the key ".dir" for ordinary folders, to the system
		 * icon first fetched for it.
		 */
		Hashtable icons;
		/**
		 * Set of parent paths already found to hold ordinary folders. Later folders under such a
		 * parent take the cached ".dir" icon without querying the shell.
		 */
		Hashtable parentFileFolders;

		final AddSampleFilesDialog owner;

		SampleFileView(AddSampleFilesDialog dialog) {
			this.owner = dialog;
			icons = new Hashtable();
			parentFileFolders = new Hashtable();
		}

		// Caches the system icons by file extension
		public Icon getIcon(File f) {
			String extension = null;
			if (f.isDirectory()) {
				// Use the ".dir" extension for all normal folders since they have all the same icon
				String parentPath = f.getParent();
				if (parentPath != null && parentPath.length() > 0 && parentFileFolders.containsKey(parentPath)) {
					return (Icon) icons.get(".dir");
				}

				// Check if the folder is of a special folder type (such as My Documents, Desktop etc.)
				if (f instanceof ShellFolder) {
					ShellFolder shellFolder = (ShellFolder) f;
					File parent = shellFolder.getParentFile();

					if (parent instanceof ShellFolder) {
						ShellFolder parentShellFolder = (ShellFolder) parent;
						String type = parentShellFolder.getFolderType();

						// A parent folder type that is missing, empty or "File Folder" marks an
						// ordinary location, so its folders share the ".dir" icon. Any other type
						// gets the system icon directly, uncached.
						if (type == null || type.length() == 0 || type.equalsIgnoreCase("File Folder")) {
							extension = ".dir";
							parentFileFolders.put(parentPath, type);
						} else {
							return FileSystemView.getFileSystemView().getSystemIcon(f);
						}
					}
				} else {
					// Not a shell folder, treat it as a normal folder
					extension = ".dir";
				}

			} else { // Not a folder, get the standard extensions for the file
				String name = f.getName();
				// The extension runs from the last dot, case kept. "trace.AB1" gives ".AB1" and
				// "a.tar.gz" gives ".gz", while a name with no dot falls through to an uncached
				// lookup.
				int index = name.lastIndexOf('.');

				if (index >= 0) {
					extension = name.substring(name.lastIndexOf('.'), name.length());
				}
			}

			// Look for icon
			if (extension != null && extension.length() > 0) {
				// The first file seen with an extension fixes the icon used for every later file
				// with the same extension.
				if (icons.containsKey(extension)) {
					return (Icon) icons.get(extension);
				} else {
					Icon icon = FileSystemView.getFileSystemView().getSystemIcon(f);
					icons.put(extension, icon);

					return icon;
				}
			}

			return FileSystemView.getFileSystemView().getSystemIcon(f);
		}
	}

	/**
	 * Mouse adapter that forwards clicks on the import tree to importTree_mouseClicked. That
	 * method's body is empty, so the forwarded clicks trigger no action.
	 */
	static final class ImportTreeMouseListener extends MouseAdapter {
		final AddSampleFilesDialog dialog;
		ImportTreeMouseListener(AddSampleFilesDialog addSampleFilesDialog) {
			dialog = addSampleFilesDialog;
		}
		public void mouseClicked(MouseEvent e) {
			dialog.importTree_mouseClicked(e);
		}
	}
}
