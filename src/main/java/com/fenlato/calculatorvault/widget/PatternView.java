/*
 * Turns touches into a dot pattern. onTouchEvent sends each down and move point, including batched
 * historical points, through detectAndAddHit. That method uses checkForNewHit to find an unpicked
 * dot and addCell to record it in two parallel structures: the ordered pattern list and the
 * drawLookup grid, which is true exactly for the dots in the list. onDraw reads both, together
 * with displayMode and the stealth flags, to draw the path and the dots. setDisplayMode(Wrong)
 * schedules clearPatternRunnable; a new touch, another setDisplayMode call or detaching from the
 * window removes it. setSize rebuilds the grid and drops the pattern.
 */
package com.fenlato.calculatorvault.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A size × size grid of dots. The user draws a pattern by dragging across the dots; each dot is
 * added once, and dots passed over on a straight line between two added dots are added too. The
 * listener hears when a pattern starts, each added dot, when it is cleared and when the finger is
 * lifted. Dots are drawn with the three circle drawables (defaultCircleRes, selectedCircleRes,
 * errorCircleRes) once refreshCircles() has read them, or as plain circles while they are 0.
 */
public class PatternView extends View {

    /** How the entered pattern is shown. Wrong draws it in the error style, then clears it. */
    public enum DisplayMode {
        /**
         * onDraw only tells Wrong apart from the other two; Correct and Animate are drawn the same
         * way.
         */
        Correct, Animate, Wrong
    }

    /** One dot of the grid. */
    public static final class Cell {
        /**
         * Immutable. buildCells makes one per grid position, and the pattern holds references to
         * those same objects.
         */
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * Each List handed to the listener is a fresh copy, so the listener can keep or change it
     * without affecting the view.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * Called once per touch sample that added dots, so a single call can cover a skipped-over
         * middle dot together with the dot that was hit.
         */
        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** How long a Wrong pattern stays on screen before clearPatternRunnable clears it. */
    public static final int CLEAR_WRONG_DELAY_MS = 1000;

    /**
     * Resource ids; changing one has no effect until refreshCircles() runs.
     */
    public int selectedCircleRes;
    public int errorCircleRes;
    public int defaultCircleRes;

    /** Clears a Wrong pattern; posted by setDisplayMode(Wrong), removable by the owner. */
    public Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    /**
     * Null while the matching id is 0; drawCircle then falls back to plain painted dots.
     */
    private Drawable selectedCircle;
    private Drawable errorCircle;
    private Drawable defaultCircle;

    /**
     * Defaults to a 3 × 3 grid of 9 dots.
     */
    private int size = 3;
    private Cell[][] cells;
    /**
     * Allocated size × size and replaced instead of reset, both in buildCells and in clearPattern.
     */
    private boolean[][] drawLookup;
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from the first hit until the finger is lifted or the gesture is cancelled. onDraw uses
     * it to draw the line out to the finger, and ACTION_CANCEL reports a clear only while it is
     * true.
     */
    private boolean inProgress;
    private boolean inStealthMode;
    private boolean inErrorStealthMode;
    private boolean tactileFeedbackEnabled = true;
    /**
     * -1 until the first touch; onDraw only draws the trailing line while touchX is 0 or more.
     */
    private float touchX = -1;
    private float touchY = -1;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
        buildCells();
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /** Reads the three circle drawables from their resource ids; an id of 0 draws a plain dot. */
    public void refreshCircles() {
        selectedCircle = loadDrawable(selectedCircleRes);
        errorCircle = loadDrawable(errorCircleRes);
        defaultCircle = loadDrawable(defaultCircleRes);
        invalidate();
    }

    private Drawable loadDrawable(int res) {
        return res != 0 ? ContextCompat.getDrawable(getContext(), res) : null;
    }

    /** Sets the grid to size × size dots and clears any pattern. */
    public void setSize(int size) {
        this.size = size;
        // New Cell objects replace the old grid, and clearPattern then drops every old cell.
        // Without that, a dot such as (3,3) left over from a 4 × 4 grid would index outside a new
        // 3 × 3 lookup.
        buildCells();
        clearPattern();
        requestLayout();
    }

    /**
     * Creates new arrays on each call, sized by the current size.
     */
    private void buildCells() {
        cells = new Cell[size][size];
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                cells[row][column] = new Cell(row, column);
            }
        }
        drawLookup = new boolean[size][size];
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /** In stealth mode a correct pattern is entered without showing the lines or picked dots. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** In error stealth mode a Wrong pattern is not shown either. */
    public void setInErrorStealthMode(boolean inErrorStealthMode) {
        this.inErrorStealthMode = inErrorStealthMode;
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        // Removing the pending clear first means a repeated Wrong restarts the 1000 ms delay
        // instead of stacking, and switching to any other mode cancels the clear.
        removeCallbacks(clearPatternRunnable);
        if (displayMode == DisplayMode.Wrong) {
            postDelayed(clearPatternRunnable, CLEAR_WRONG_DELAY_MS);
        }
        invalidate();
    }

    /**
     * Reports nothing to the listener and leaves any pending clearPatternRunnable in place;
     * callers that need either do it themselves.
     */
    public void clearPattern() {
        pattern.clear();
        drawLookup = new boolean[size][size];
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    /** One character per cell, '1' for the top-left dot counting row by row, e.g. "1235". */
    public String getPatternString() {
        StringBuilder builder = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            // On a 3 × 3 grid, row 1 column 2 gives '1' + 5 = '6'. On larger grids, dot indexes
            // past 8 give the characters after '9', so index 9 becomes ':'.
            builder.append((char) ('1' + cell.row * size + cell.column));
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side;
        // Always square. An unspecified height takes the width, an unspecified width takes the
        // height, and otherwise the smaller side is used.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = height;
        } else {
            side = Math.min(width, height);
        }
        // A side of 0 falls back to 240 dp, which is 720 px at density 3.
        if (side == 0) {
            side = (int) (240 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // Float division keeps fractions: 300 px wide, no padding and size 3 gives 100.0 per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) size;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
    }

    private float centerX(int column) {
        // With no padding and 100 px cells, column 2 is centred at 200 + 50 = 250.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts from an empty pattern and cancels a Wrong clear still
                // waiting to run.
                removeCallbacks(clearPatternRunnable);
                clearPattern();
                touchX = event.getX();
                touchY = event.getY();
                // A down outside every dot leaves inProgress false; the pattern can still start on
                // a later move through handleMove.
                Cell hit = detectAndAddHit(touchX, touchY);
                if (hit != null) {
                    inProgress = true;
                    displayMode = DisplayMode.Correct;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                    notifyCellAdded();
                }
                invalidate();
                // Returns true even when no dot was hit, so the view keeps getting the move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical samples are handled in order, so a fast swipe still picks up dots it
                // passed between two events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting without touching any dot reports nothing. A finished pattern stays on
                // screen until it is cleared or the next touch starts.
                if (!pattern.isEmpty()) {
                    // Cleared before the callback and the redraw, so the line to the finger is no
                    // longer drawn.
                    inProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is only reported mid-gesture; once the pattern has been detected, a
                // cancel changes nothing.
                if (inProgress) {
                    clearPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                return true;
            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
    }

    private void handleMove(float x, float y) {
        touchX = x;
        touchY = y;
        // Comparing sizes before and after sends one onPatternCellAdded per sample, even when a
        // middle dot was also filled in.
        int before = pattern.size();
        Cell hit = detectAndAddHit(x, y);
        // A start is only reported here when the down missed every dot.
        if (hit != null && before == 0) {
            inProgress = true;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        }
        if (pattern.size() > before) {
            notifyCellAdded();
        }
    }

    private void notifyCellAdded() {
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    /**
     * Adds the dot under (x, y) if it is not yet in the pattern, with any unpicked dots lying
     * exactly on the line from the last dot first.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        // Dots on the straight line from the last dot are filled in. From (0,0) to (2,2), dRow and
        // dColumn are 2 and steps is 2, so (1,1) is added first. From (0,0) to (0,2), gcd(0, 2) is
        // 2, which adds (0,1). From (0,0) to (1,2), steps is 1, so no dot is added between them.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            int steps = gcd(Math.abs(dRow), Math.abs(dColumn));
            for (int i = 1; i < steps; i++) {
                // Exact integer steps, because steps divides both dRow and dColumn.
                Cell between = cells[last.row + dRow / steps * i][last.column + dColumn / steps * i];
                // Middle dots that are already picked are passed over, not added again.
                if (!drawLookup[between.row][between.column]) {
                    addCell(between);
                }
            }
        }
        addCell(cell);
        // One haptic pulse per hit, however many middle dots were added with it.
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return cell;
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm. gcd(a, 0) returns a, but 0 becomes 1, so the loop in detectAndAddHit
        // never divides by zero. For example, gcd(0, 2) becomes gcd(2, 0), which is 2.
        return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
    }

    private void addCell(Cell cell) {
        drawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    private Cell checkForNewHit(float x, float y) {
        // The hit radius is 35% of the smaller cell side, slightly larger than the 30% dot radius
        // used in onDraw. With 100 px cells it is 35 px, and since 2 × 35 is less than 100, at
        // most one dot can contain any point.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    // Because hit zones never overlap, finding the first containing dot settles
                    // it. An already-picked dot gives null, not a new hit.
                    return drawLookup[row][column] ? null : cells[row][column];
                }
            }
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending Wrong clear from running after the view has left the window.
        removeCallbacks(clearPatternRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean wrong = displayMode == DisplayMode.Wrong;
        // The stealth flags only hide what is drawn. Dots are still recorded and reported while
        // hidden.
        boolean showPattern = wrong ? !inErrorStealthMode : !inStealthMode;
        float cell = Math.min(cellWidth(), cellHeight());
        float dotRadius = cell * 0.3f;

        // The lines between picked dots, and from the last one to the finger while drawing.
        if (showPattern && !pattern.isEmpty()) {
            // The line is 1/12 of a cell wide: 10 px for 120 px cells.
            pathPaint.setStrokeWidth(cell / 12f);
            pathPaint.setColor(wrong ? Color.argb(200, 230, 60, 60) : Color.argb(160, 255, 255, 255));
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell c = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(c.column), centerY(c.row));
                } else {
                    path.lineTo(centerX(c.column), centerY(c.row));
                }
            }
            if (inProgress && touchX >= 0) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, pathPaint);
        }

        // Dots are drawn after the path, so they sit on top of the lines.
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                boolean picked = showPattern && drawLookup[row][column];
                drawCircle(canvas, centerX(column), centerY(row), dotRadius, picked, wrong);
            }
        }
    }

    private void drawCircle(Canvas canvas, float cx, float cy, float radius, boolean picked, boolean wrong) {
        // A picked dot on a Wrong pattern uses the error drawable, another picked dot uses the
        // selected drawable, and an unpicked dot uses the default one. If the chosen drawable is
        // null, a plain circle is drawn instead.
        Drawable drawable = picked ? (wrong ? errorCircle : selectedCircle) : defaultCircle;
        if (drawable != null) {
            int r = (int) radius;
            // The bounds form a square of side 2r around the centre, truncated to whole pixels.
            drawable.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
            drawable.draw(canvas);
            return;
        }
        if (picked) {
            dotPaint.setColor(wrong ? Color.rgb(230, 60, 60) : Color.WHITE);
            // Plain picked dots are drawn at half the dot radius (15% of a cell); unpicked ones at
            // a quarter (7.5%).
            canvas.drawCircle(cx, cy, radius * 0.5f, dotPaint);
        } else {
            dotPaint.setColor(Color.argb(180, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * 0.25f, dotPaint);
        }
    }
}
