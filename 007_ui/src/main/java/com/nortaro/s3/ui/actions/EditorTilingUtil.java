package com.nortaro.s3.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.internal.EditorAreaHelper;
import org.eclipse.ui.internal.EditorPane;
import org.eclipse.ui.internal.EditorSashContainer;
import org.eclipse.ui.internal.EditorStack;
import org.eclipse.ui.internal.PageLayout;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * Utility class for supporting editor tiling and untiling commands.
 */
public class EditorTilingUtil {
    /**
     * Return the editor sash container of the specified page
     */
    public static EditorSashContainer getEditorArea(IWorkbenchPage thePage) {
        WorkbenchPage wPage = (WorkbenchPage) thePage;
        EditorAreaHelper helper = wPage.getEditorPresentation();
        return (EditorSashContainer) helper.getLayoutPart();
    }

    public static int getNumEditorStacks(IWorkbenchPage thePage) {
        EditorSashContainer editorArea = EditorTilingUtil.getEditorArea(thePage);
        return editorArea.getEditorWorkbookCount();
    }

    /**
     * Put all of the editors into one stack.
     */
    public static void resetEditorArea(IWorkbenchPage thePage) {
        if (getNumEditorStacks(thePage) < 2) {
            return;
        }
        EditorSashContainer editorArea = EditorTilingUtil.getEditorArea(thePage);
        ArrayList workbooks = editorArea.getEditorWorkbooks();
        EditorStack defaultStack = editorArea.getActiveWorkbook();

        for (Iterator i = workbooks.iterator(); i.hasNext();) {
            EditorStack stack = (EditorStack) i.next();
            if (stack == defaultStack) {
                continue;
            }
            if (stack.getItemCount() > 0) {
                EditorPane[] panes = stack.getEditors();
                for (int j = 0; j < panes.length; j++) {
                    editorArea.stack(panes[j], defaultStack);
                }
            } else {
                editorArea.remove(stack);
                stack.dispose();
            }
        }
    }

    /**
     * Split the editor area into the specified number of stacks. The additional
     * stacks/tiles are
     * created and positioned in accordance with the specified geometry hint. An effort
     * is made to reasonably
     * evenly distribute the editors across the stacks.
     * 
     * @param page An open workbench page
     * @param numStacks The number of stacks/tiles that the page editor area should be
     *            split into.
     * @param geometryHint A flag valid for org.eclipse.swt.SWT.HORIZONTAL or
     *            org.eclipse.swt.SWT.VERTICAL
     */
    public static void splitEditorArea(IWorkbenchPage page, int numStacks, int geometryHint) {
        IEditorReference[] editorRefs = page.getEditorReferences();
        int editorCount = editorRefs.length;

        // there is no point in making more stacks than you have editors
        if (editorCount < numStacks) {
            return;
        }

        // reset the editor area to a single stack in order to get back into a known state before re-rendering
        if (getNumEditorStacks(page) > 1) {
            resetEditorArea(page);
        }

        if (numStacks == 1) {
            return;
        } else {
            if (numStacks == 2) {
                WorkbenchPage wPage = (WorkbenchPage) page;
                EditorSashContainer editorArea = getEditorArea(page);
                EditorStack defaultStack = editorArea.getActiveWorkbook();
                EditorPane activeEditor =
                    defaultStack.getEditors()[defaultStack.getActive()];
                EditorPane[] editors = defaultStack.getEditors();
                boolean activateNew = false;
                EditorStack newStack = EditorStack.newEditorWorkbook(editorArea, wPage);
                // move the last editor onto the new stack
                EditorPane lastEditor = editors[editors.length - 1];
                editorArea.stack(lastEditor, newStack);
                if (lastEditor == activeEditor) {
                    activateNew = true;
                }
                int swtDirectionConstant = SWT.RIGHT;
                if (geometryHint == SWT.VERTICAL) {
                    swtDirectionConstant = SWT.BOTTOM;
                }
                addStack(editorArea, newStack, swtDirectionConstant, defaultStack,
                    numStacks);
                // now move half the editors onto the new stack
                int halfEditors =
                    (editors.length / 2 > 0) ? editors.length / 2 : 1;
                for (int i = editors.length - 2; i >= halfEditors; i--) {
                    editorArea.stack(editors[i], newStack);
                    if (activeEditor == editors[i]) {
                        activateNew = true;
                    }
                }

                if (activateNew) {
                    editorArea.setActiveWorkbook(newStack, true);
                }
            } else if (numStacks == 3) {
                WorkbenchPage wPage = (WorkbenchPage) page;
                EditorSashContainer editorArea = getEditorArea(page);
                EditorStack defaultStack = editorArea.getActiveWorkbook();

                // get the currently active editor so that it stays the visible one in the stack it ends up in
                EditorPane activeEditor =
                    defaultStack.getEditors()[defaultStack.getActive()];
                EditorPane[] editors = defaultStack.getEditors();
                boolean activateNew = false;

                int swtDirectionConstant = SWT.RIGHT;
                if (geometryHint == SWT.VERTICAL) {
                    swtDirectionConstant = SWT.BOTTOM;
                }
                EditorStack newStack =
                    EditorStack.newEditorWorkbook(editorArea, wPage);
                EditorStack bottomStack =
                    EditorStack.newEditorWorkbook(editorArea, wPage);

                // divide the available screen real estate between the 3 stacks
                int relativePosition =
                    PageLayout.swtConstantToLayoutPosition(swtDirectionConstant);
                float ratioForNewPart = 0.33333333f;
                editorArea.add(newStack, relativePosition, ratioForNewPart,
                    defaultStack);

                ratioForNewPart = 0.5f;
                editorArea.add(bottomStack, relativePosition, ratioForNewPart,
                    newStack);

                // work out how many editors go on each stack
                EditorStack[] stacks = new EditorStack[] { newStack, bottomStack, defaultStack };
                int nEditorsPerStack = editors.length / stacks.length;
                int leftOver = editors.length - ((nEditorsPerStack) * stacks.length);
                int j = 0;
                int iStack = 0;
                int stackToActivate = 0;

                for (int i = editors.length - 1; i >= 0; i--) {
                    if (iStack != stacks.length - 1) {
                        if (j == nEditorsPerStack) {
                            // if there are some left over editors they are put on the top stack
                            if (leftOver > 0) {
                                editorArea.stack(editors[i], stacks[iStack]);
                                if (editors[i] == activeEditor) {
                                    stackToActivate = iStack;
                                }
                                leftOver--;
                            } else {
                                i++;
                            }
                            iStack++;
                            j = 0;
                        } else {
                            editorArea.stack(editors[i], stacks[iStack]);
                            if (editors[i] == activeEditor) {
                                stackToActivate = iStack;
                            }
                            j++;
                        }
                    }
                }

                // make sure not-active stacks have the first editor visible
                for (int i = 0; i < stacks.length; i++) {
                    if (i != stackToActivate) {
                        EditorPane[] panes = stacks[i].getEditors();
                        panes[0].setVisible(true);
                    } else {
                        activeEditor.setVisible(true);
                    }
                }
                forceEditorVisible(page);
                editorArea.setActiveWorkbook(stacks[stackToActivate], true);
            } else if (numStacks == 4) {
                WorkbenchPage wPage = (WorkbenchPage) page;
                EditorSashContainer editorArea = getEditorArea(page);
                EditorStack defaultStack = editorArea.getActiveWorkbook();

                // get the currently active editor so that it stays the visible one in the stack it ends up in
                EditorPane activeEditor =
                    defaultStack.getEditors()[defaultStack.getActive()];
                EditorPane[] editors = defaultStack.getEditors();

                EditorStack rightStack = EditorStack.newEditorWorkbook(editorArea, wPage);
                addStack(editorArea, rightStack, SWT.RIGHT, defaultStack, 2);

                EditorStack bottomLeftStack = EditorStack.newEditorWorkbook(editorArea, wPage);
                addStack(editorArea, bottomLeftStack, SWT.BOTTOM, defaultStack, 2);

                EditorStack bottomRightStack = EditorStack.newEditorWorkbook(editorArea, wPage);
                addStack(editorArea, bottomRightStack, SWT.BOTTOM, rightStack, 2);

                // work out how many editors go on each stack
                EditorStack[] stacks = new EditorStack[] { rightStack, bottomLeftStack, bottomRightStack, defaultStack };
                int nEditorsPerStack = editors.length / stacks.length;
                int leftOver = editors.length - ((nEditorsPerStack) * stacks.length);
                int j = 0;
                int iStack = 0;
                int stackToActivate = 0;

                for (int i = editors.length - 1; i >= 0; i--) {
                    if (iStack != stacks.length - 1) {

                        if (j == nEditorsPerStack) {
                            // if there are some left over editors they are put on the top stack
                            if (leftOver > 0) {
                                editorArea.stack(editors[i], stacks[iStack]);
                                if (editors[i] == activeEditor) {
                                    stackToActivate = iStack;
                                }
                                leftOver--;
                            } else {
                                i++;
                            }
                            iStack++;
                            j = 0;
                        } else {
                            editorArea.stack(editors[i], stacks[iStack]);
                            if (editors[i] == activeEditor) {
                                stackToActivate = iStack;
                            }
                            j++;
                        }
                    }
                }
                // make sure not-active stacks have the first editor visible
                for (int i = 0; i < stacks.length; i++) {
                    if (i != stackToActivate) {
                        EditorPane[] panes = stacks[i].getEditors();
                        panes[0].setVisible(true);
                    } else {
                        activeEditor.setVisible(true);
                    }
                }
                forceEditorVisible(page);
                editorArea.setActiveWorkbook(stacks[stackToActivate], true);
            }
        }
    }

    private static EditorAreaHelper getEditorHelper(IWorkbenchPage thePage) {
        WorkbenchPage wPage = (WorkbenchPage) thePage;
        if (wPage != null) {
            return wPage.getEditorPresentation();
        } else {
            return null;
        }
    }

    /**
     * Make the part of every editor stack of the page visible.
     */
    public static void forceEditorVisible(IWorkbenchPage thePage) {
        EditorAreaHelper helper = getEditorHelper(thePage);
        if (helper != null) {
            ArrayList workbooks = helper.getWorkbooks();
            for (int i = 0; i < workbooks.size(); i++) {
                if (workbooks.get(i) instanceof EditorStack) {
                    EditorStack eStack = (EditorStack) workbooks.get(i);
                    if (eStack.getPart() != null) {
                        eStack.getPart().setVisible(true);
                    }
                }
            }
        }
    }

    private static void addStack(EditorSashContainer editorArea, EditorStack newStack,
        int swtDirectionConstant, EditorStack currentStack, int numDirectionStack) {

        int relativePosition = PageLayout.swtConstantToLayoutPosition(swtDirectionConstant);
        float ratioForNewPart = 1f / numDirectionStack;
        float ratioForUpperLeftPart = ratioForNewPart;

        if (relativePosition == IPageLayout.RIGHT || relativePosition == IPageLayout.BOTTOM) {
            ratioForUpperLeftPart = ratioForNewPart;
        }
        editorArea.add(newStack, relativePosition, ratioForUpperLeftPart, currentStack);
    }
}
