/*
 * Adds a group of optional lines to a LayoutView's line list or takes them out, depending on where
 * one watched line crosses an axis. applyAction compares that line's x or y intercept with a
 * threshold and runs the action set for the side it falls on. setView and setLine must be called
 * before applyAction, and setLines is needed for any lines to be added or removed.
 */
package selfie.photo.editor.collages.collage.layout;

import java.util.List;

public class LineHandler {
    private LayoutView view;

    private List<LayoutScaleLine> lines;
    private LayoutScaleLine currentLine;
    private LineAction belowAction;
    private LineAction aboveAction;
    private LineAction paddingMode;

    private float padding;

    private float borderValue;

    private boolean useYIntercept;

    public enum LineAction {
        ADD, DEL;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setPaddingMode(LineAction A) {
        this.paddingMode = A;
    }

    public void setUseYIntercept(boolean useYIntercept) {
        this.useYIntercept = useYIntercept;
    }

    /**
     * The threshold is borderValue moved by twice the padding, up for ADD, down for DEL and
     * unchanged with no mode: borderValue 100, padding 5 and ADD give 110, so an intercept of 120
     * runs aboveAction. An equal value counts as below, and a null action does nothing.
     */
    public void applyAction() {
        float actualInterVal;
        if (this.useYIntercept) {
            actualInterVal = currentLine.getYIntercept();
        } else {
            actualInterVal = currentLine.getXIntercept();
        }

        float borderValue1 = this.borderValue;
        if (this.paddingMode == LineAction.ADD) {
            borderValue1 = borderValue1 + 2 * this.padding;
        } else if (this.paddingMode == LineAction.DEL) {
            borderValue1 = borderValue1 - 2 * this.padding;
        }
        if (actualInterVal > borderValue1) {
            if (this.aboveAction == LineAction.ADD) {
                addLines();
            } else if (this.aboveAction == LineAction.DEL) {
                removeLines();
            }
        } else {
            if (this.belowAction == LineAction.ADD) {
                addLines();
            } else if (this.belowAction == LineAction.DEL) {
                removeLines();
            }
        }
    }

    /**
     * Skips the whole group when its first line, matched by name, is already present, so repeated
     * calls never add a group twice. Each line goes right after its previousLine, and a line whose
     * previousLine is absent lands at index 0; inserting in order lets a line follow one added
     * earlier in the same loop. An empty group throws on get(0).
     */
    public void addLines() {
        if (this.lines != null) {
            List<LayoutScaleLine> list = this.view.getLineList();
            if (list.indexOf(this.lines.get(0)) == -1) {
                for (LayoutScaleLine line : this.lines) {
                    int index = list.indexOf(line.getPreviousLine());
                    list.add(index + 1, line);
                }
            }
        }
    }

    /**
     * Removes the first entry that is equal by name to each group line; lines not present are
     * ignored.
     */
    public void removeLines() {
        if (this.lines != null) {
            List<LayoutScaleLine> list = this.view.getLineList();
            for (LayoutScaleLine line : this.lines) {
                int index = list.indexOf(line);
                if (index != -1) {
                    list.remove(line);
                }
            }
        }
    }

    public void setAboveAction(LineAction A) {
        this.aboveAction = A;
    }

    public void setBelowAction(LineAction A) {
        this.belowAction = A;
    }

    public void setBorderValue(float borderValue) {
        this.borderValue = borderValue;
    }

    public void setLine(LayoutScaleLine line) {
        this.currentLine = line;
    }

    public void setLines(List<LayoutScaleLine> list) {
        this.lines = list;
    }

    public void setView(LayoutView layoutView) {
        this.view = layoutView;
    }
}
