/*
 * A TextView that does its own end truncation. It keeps the untruncated text and, on the first
 * draw after the text or max lines change, lays it out with StaticLayout. If the text exceeds
 * maxLines, it cuts at the last allowed line, then drops whole words until the text plus "..."
 * fits. The shortened text is swapped in with setText under a guard flag, so the resulting
 * onTextChanged does not overwrite the stored full text. Listeners are told whenever the
 * ellipsized state flips.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
	 
    /**
     * The state last reported to listeners; each pass compares its result with it, so callbacks
     * fire only on a change.
     */
    private boolean ellipsized;
    /**
     * Set by text and max-line changes and cleared at the end of applyEllipsis, so onDraw
     * recomputes only when needed.
     */
    private boolean dirty;
    /**
     * True only while applyEllipsis is swapping in the shortened text.
     */
    private boolean settingText;
    /**
     * The untruncated text; every pass starts from this, not from the displayed text.
     */
    private String fullText;
    
    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
 
    public EllipsizingTextView(Context context) {
        super(context);
        readInitialValues();
    }
 
    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readInitialValues();
    }
 
    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readInitialValues();
    }

    /**
     * The parent constructor applies layout attributes before the field initializers run, so the
     * values are read back from the parent afterwards.
     */
    private void readInitialValues() {
        maxLines = super.getMaxLines();
        lineSpacingMultiplier = super.getLineSpacingMultiplier();
        lineSpacingExtra = super.getLineSpacingExtra();
        dirty = true;
    }
    
    /**
     * -1 means no limit and skips truncation entirely in applyEllipsis.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0f;
    
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
 
    }
    
    @Override
    public void setMaxLines(int maxlines) {
        // Passes the limit to TextView as well; the local copy is what the overridden getMaxLines
        // returns.
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        dirty = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Mirrored locally so buildLayout measures lines with the same spacing TextView uses.
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }
 

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
 
        // Only outside text changes are recorded here; the guard stops the shortened text from
        // replacing fullText.
        if (!settingText) {
            fullText = text.toString();
            dirty = true;
        }
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        // super.setEllipsize bypasses the no-op override, turning off the platform's own
        // truncation before the manual pass.
        if (dirty) {
            // reset ellipsizing
            super.setEllipsize(null);
 
            // apply ellipsis
            applyEllipsis();
        }
 
        // draw with the possibly changed/ellipsed text
        super.onDraw(canvas);
    }
    
    private void applyEllipsis() {
        // Reads the locally stored limit through the overridden getter.
        int lines = getMaxLines();
        String workingText = fullText;
        boolean ellipsized = false;
 
        // ellipsize text to fit into maximum line count
        if (lines != -1) {
 
            // Layout width is the view width minus horizontal padding, so this pass depends on the
            // view already having a size; it runs from onDraw.
            Layout layout = buildLayout(workingText);
            int lineCount = layout.getLineCount();
 
            if (lineCount > lines) {
 
                // cut the last line to fit the ellipsize
            	System.out.println(""+layout.getLineCount()+"\t"+ lines);
            	
            	// getLineEnd(lines - 1) is the offset just past the last allowed line; with
            	// maxLines 2 this keeps the characters of the first two lines, minus trailing
            	// whitespace.
            	workingText = fullText.substring(0, layout.getLineEnd(lines - 1)).trim();
            	
            	//为了达到...在后面  （而不是此版本系统自动截断 “就到什么地方算什么地方”）
            	layout = buildLayout(workingText+"...");
 
                // cut words until the text with the ellipsis fits
                while (layout.getLineCount() > lines) {
                	
                	System.out.println(""+layout.getLineCount()+"\t"+ lines);
                	
                	// stop when there is no more space to cut at
                	int pos = workingText.lastIndexOf(' ');
                	System.out.println(pos);
                	
                	// With no space left to cut at, the loop stops and the ellipsis is appended to
                	// what remains.
                	if (pos == -1) break;
                	
                    // Drops the last space and everything after it, one word per round, rebuilding
                    // the layout each time.
                    workingText = workingText.substring(0, pos);
                    layout = buildLayout(workingText+"...");
                }
                
                workingText = workingText+"...";
                ellipsized = true;
                
            }
        }
 
        // if the text has changed, swap it in and reset dirty
        if (!workingText.equals(getText())) {
            // setText re-enters onTextChanged; the flag, cleared in finally even if setText
            // throws, keeps that call from touching fullText or dirty.
            settingText = true;
            try {
                setText(workingText);
            } finally {
                settingText = false;
            }
        }
 
        // Cleared after the text swap, so the draw triggered by setText does not truncate again.
        dirty = false;
 
        // notify of ellipsizing change
        if (ellipsized != this.ellipsized) {
            // Listeners receive only transitions, each with the new state.
            this.ellipsized = ellipsized;
 
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }
 
    private Layout buildLayout(String workingText) {
        // Measures with the view's own paint and current spacing over the padded content width.
        return new StaticLayout(workingText, getPaint(),
            getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }
}
