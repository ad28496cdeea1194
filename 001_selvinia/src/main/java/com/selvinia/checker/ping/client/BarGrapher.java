/*
 * Swing panel that draws a horizontal bar chart from a BarGraphModel. Each model entry becomes one
 * row, and the row's values are drawn as stacked horizontal bars over a dashed grid of ten
 * columns. The constructor registers the panel as the model's listener, and graphChanged resizes
 * the panel to fit the row count before asking for a repaint. paintComponent draws on the Graphics
 * it is given in a fixed order: clear, x-axis label, row frames and titles, grid lines with
 * numbers, chart title, bars, then the rotated y-axis label. print sends the same drawing out as a
 * single page.
 */
package com.selvinia.checker.ping.client;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

public class BarGrapher
extends JPanel
implements Cloneable, Printable, BarGraphModelListener
{
    /**
     * Starting panel size in pixels; panelWidth and panelHeight start from these values, and the
     * constructor applies them through setSize.
     */
    private static final int DEFAULT_WIDTH = 250;
	private static final int DEFAULT_HEIGHT = 300;
	private BarGraphModel model;

	private int visibleScreens = 0;
    private float barThicknessRatio = 0.8F;

    private int totalScreens;
	private int panelWidth = DEFAULT_WIDTH,
				panelHeight = DEFAULT_HEIGHT;
    int oldHeight,
        oldWidth;

      // Big graphics stuff
    private BufferedImage bimg;
    private Graphics2D big;
    private BufferedImage yimg;
    private Graphics2D yLabel;

    private Rectangle graphOutlineRect = new Rectangle();
    private Line2D graphLine = new Line2D.Float();
    // fonts
    private Font yLabelFont = new Font ("Monospaced", Font.BOLD, 9);
    private Font titleFont = new Font ("Monospaced", Font.BOLD, 12);
    private Font legendFont = new Font ("Monospaced", Font.PLAIN, 12);
    private Font labelFont = new Font ("Monospaced", Font.BOLD, 12);
    private Font bigFont = new Font ("Monospaced", Font.BOLD, 16);

    // measured in pixels, calculated for each paintComponent()
    private int ascent,
                descent,
                yWidth,
                yHeight;

    // colors
    protected Color backgroundColor = Color.white;
    protected Color borderColor = Color.white;

    protected Color gridColor = Color.gray;
    protected Color xyLabelColor = Color.black;
    protected Color xyValueColor = Color.black;
    protected Color screenTitleColor = Color.black;

    // draw X and rotate Y
    // dimensions in pixels
    private int graphX = 30,     // 0,0 point on the big image where graph begins
    			graphY,
    			graphW,          // length of the sideways x axis
                graphH,          // length of the upright y axis
    			columnWidth,        // width of each column in pixels
                rowHeight = 50;       // the distance between rows in pixels

    private int noOfZeros;


    private float ssH;    // sub space height
    private String graphTitle, // overall graph title
                xAxisLabel,
                yAxisLabel;

    /** Used when there's no valid value for the bar. */
    private String NO_VALUE_MESSAGE = "No Value";

	/**
	 * Bar colours by value index: value j of every row is drawn in color[j], so each series keeps
	 * its colour across rows. setColors replaces the whole array.
	 */
	Color color[] =
	{
		Color.cyan.darker(),
		Color.yellow.darker(),
		Color.orange.darker(),
		Color.magenta.darker(),
		Color.red.darker(),
		Color.white.darker(),
		Color.pink.darker(),
		Color.yellow,
		Color.green,
		Color.blue,
		Color.cyan,
		Color.lightGray,
		Color.orange,
		Color.gray,
		Color.magenta,
		Color.pink,
		Color.red,
		Color.white,
	};

public BarGrapher(BarGraphModel model)
{
	super(true);
	this.model = model;
	model.addBarGraphModelListener(this);
	// Goes through the overriding setSize(Dimension), which records 250 by 300 in panelWidth and
	// panelHeight.
	setSize(getPreferredSize());
	setMinimumSize(getPreferredSize());
	setOpaque(true);
	// The margins are cleared in this colour, so they match the panel's own background.
	borderColor = getBackground();
	graphTitle = "";
}

/**
 * Minimum and maximum both equal the preferred size, so layout managers that respect them keep the
 * panel at panelWidth by panelHeight.
 */
public Dimension getMinimumSize()
{
	return getPreferredSize();
}

public Dimension getMaximumSize()
{
	return getPreferredSize();
}

public Dimension getPreferredSize()
{
	return new Dimension(panelWidth, panelHeight);
}

/**
 * Object.clone makes a shallow copy that shares the model, the colour array and the other
 * references. The class implements Cloneable, so the catch branch, which returns this same panel,
 * is only a fallback.
 */
public Object getCopy()
{
	try
	{
		return super.clone();
	}
	catch (CloneNotSupportedException e)
	{
		return this;
	}
}

// properties
public void setNoValueMessage(String s)
{
	NO_VALUE_MESSAGE = s;
}

public void setColors(Color c[])
{
	color = c;
}

public BarGraphModel getBarGraphModel()
{
	return this.model;
}

/**
 * Height is 50 pixels plus one rowHeight per model row, so 4 rows at 50 give 250. super.setSize is
 * called directly, so the 300-pixel floor of this class's setSize(int, int) is not applied to
 * panelHeight here.
 */
public void graphChanged()
{
	visibleScreens = model.getSize();
	panelHeight = 50 + (visibleScreens * rowHeight);
	super.setSize(panelWidth, panelHeight);
	repaint();
}

/**
 * The next graphChanged or paint overwrites this with model.getSize(), so until then it only
 * affects setGridHeight.
 */
public void setVisibleScreens(int visibleScreens)
{
	this.visibleScreens = visibleScreens;
}

public void setGridHeight(int rowHeight)
{
    // The new row height and the current row count go through setSize(int, int), so the result is
    // raised to at least 300; for example, 3 rows of 60 give 230, which becomes 300.
    int newHeight = 50 + rowHeight * this.visibleScreens;
    this.rowHeight = rowHeight;
    setSize(panelWidth, newHeight);
}

public void setBackgroundColor(Color c)
{
	backgroundColor = c;
}

public void setGridColor(Color c)
{
	gridColor = c;
}

public void setXYLabelColor(Color c)
{
	xyLabelColor = c;
}

public void setXYValueColor(Color c)
{
	xyValueColor = c;
}

public void setTitle(String s)
{
	graphTitle = s;
}

public void setXAxisLabel(String s)
{
	xAxisLabel = s;
}

public void setYAxisLabel(String s)
{
	yAxisLabel = s;
}

public void setBarWidthRatio(float r)
{
	barThicknessRatio = r;
}

public void setSize(Dimension d)
{
	this.panelWidth = d.width;
	this.panelHeight = d.height;
	super.setSize(d);
}

public void setSize(int width, int height)
{
	this.panelWidth = width;
	// Heights under 300 are raised to 300; the width is kept as given.
	this.panelHeight = (height<300)?300:height;
	super.setSize(this.panelWidth, this.panelHeight);
	repaint();
}

public Color getBackgroundColor()
{
	return backgroundColor;
}

public Color getGridColor()
{
	return gridColor;
}

public Color getXYLabelColor()
{
	return xyLabelColor;
}

public Color getXYValueColor()
{
	return xyValueColor;
}

// UI
    public void paintComponent(Graphics g)
    {
        // Swing prefers this, yet opaque won't work without it.
        super.paintComponent(g);

        visibleScreens = model.getSize();

        {
            // Drawing goes straight onto the Graphics passed in, not onto an off-screen image.
            big = (Graphics2D) g;
            big.setFont(labelFont);
            FontMetrics fm = big.getFontMetrics(labelFont);
            ascent = fm.getAscent();
            descent = fm.getDescent();
            yWidth = ascent + descent;
            yHeight = panelHeight;
            // Child context covering a left strip one text line wide, used for the rotated y
            // label. The one from the previous paint is released first.
            if (yLabel != null)
                yLabel.dispose();
            yLabel = (Graphics2D) big.create(0, 0, ascent + descent, panelHeight);
            yLabel.setFont(labelFont);

            big.setBackground(borderColor);
            big.clearRect(0,0, panelWidth, panelHeight);
            yLabel.setBackground(borderColor);
            yLabel.setColor(xyLabelColor);
            yLabel.clearRect(0,0, ascent + descent, panelHeight);

            // ssH is one label-font line. The grid starts one line down, and three line heights of
            // the panel are left outside it; with 15-pixel lines and height 300, graphY is 15 and
            // graphH is 255.
            ssH = ascent + descent;  // calculate sub space
            graphY = (int) ssH;
            // Leaves a 15-pixel right margin; at the default width of 250, graphW starts at 205.
            graphW = panelWidth - graphX - 15;	// full x axis length
            graphH = (int) (panelHeight - 3 * ssH); // full y axis length

            // scale the x axis to a power of ten
            int totalDuration = (int) model.getMaxValue();
            // decs ends as the power of ten that brings the integer maximum to 10 or below. A
            // maximum of 347 becomes 34 and then 3, with decs 100; a maximum of 10 or less keeps
            // decs at 1.
            int decs = 1;
            while (totalDuration > 10) {
                totalDuration = totalDuration / 10;
                decs = decs * 10;
            }
            // The loop leaves the value at 10 or below, so here it becomes 10, and the axis has
            // ten columns of decs units each.
            if (totalDuration <= 10)
                totalDuration = 10;
            // Rounds graphW down to whole columns: 205 gives columns of 20 and a graphW of 200.
            columnWidth = graphW / 10;
            graphW = columnWidth * (totalDuration);

            // Length in pixels of the largest bar: with maximum 347, decs 100 and 20-pixel
            // columns, (347 / 100) * 20 = 69.4, which is truncated to 69.
            int maxBarLength = (int) ( (model.getMaxValue() / decs) * columnWidth );

            big.setColor(gridColor);

            // x axis label
            big.setFont(yLabelFont);

            // From here on, ascent and descent hold title-font metrics, and descent keeps them to
            // the end of the paint.
            big.setFont(titleFont);
            fm = big.getFontMetrics();
            ascent = fm.getAscent();
            descent = fm.getDescent();
            String xAxisLabelShow = xAxisLabel + "  ( x  1";
            String zeros = "";
            // Adds one zero for each factor of ten in decs, so decs 100 gives label  ( x  1 0 0 ).
            for (int i = decs; i > 1; i = i / 10) {
                if ( (i + 1) % 3 == 0)
                    zeros = ", 0" + zeros;
                else
                    zeros = " 0" + zeros;
            }
            xAxisLabelShow = xAxisLabelShow + zeros + " )";

            int x = panelWidth / 2 - fm.stringWidth(xAxisLabelShow) / 2;
            int y = panelHeight - descent;

            big.setColor(xyLabelColor);
            big.drawString(xAxisLabelShow, x, y);

            // With no rows, only the cleared panel and the x-axis label appear; the grid, title
            // and y-axis label are skipped.
            if (visibleScreens == 0)
                return;

            int startPoint = graphY;
            int barHeight = (int) ( rowHeight * 0.2F ) + 2;

            // Throw the rects & labels in
            if (model.getSize() > 0)
            {
                int size = visibleScreens;


                // Each row gets a raised frame rowHeight - 3 pixels tall, then its title, then a
                // strip in the border colour that separates it from the next row.
                for(int j=0; j < size; j++)
                {
                    big.setColor(backgroundColor);
                    big.fill3DRect(graphX - 1, startPoint - 1, graphW + 2, rowHeight -3, true);
                    big.setColor(gridColor);
                    big.drawRect(graphX - 1, startPoint - 1, graphW + 2, rowHeight -3);


                    startPoint = startPoint + rowHeight;

                    String s = model.getGraphDataAt(j).getTitle();

                    // The title is centred on (graphX + graphW) / 2, measured with the title font,
                    // and drawn in the colour the row's data supplies.
                    int myX = ((graphX + graphW) / 2) - (fm.stringWidth(s) / 2);
                    big.setColor(model.getGraphDataAt(j).getTitleColor());
                    big.drawString(s, myX , startPoint - 2 * descent); // straddle mid line

                    // cover the bottom edge of the row
                    big.setColor(borderColor);
                    // Covers five pixels starting three above the row's bottom, painting over the
                    // frame's lower edge.
                    big.fillRect(graphX - 1, startPoint - 3, graphW + 2, 5);
                }
            }

            // grid column lines
            startPoint = graphY;
            // Baseline for the column numbers, one title-font ascent below the bottom of the grid.
            y = startPoint + graphH + ascent;

            // Dash pattern in pixels: 5 on, 3 off, 1 on, 3 off.
            float dash1[] =
                {
                5.0f,
                3.0f,
                1.0f,
                3.0f};
            BasicStroke dashed1 = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                                  BasicStroke.JOIN_MITER, 10.0f, dash1, 0);
            BasicStroke savedStroke = (BasicStroke) big.getStroke();
            big.setStroke(dashed1);

            // Steps right one column at a time from one pixel left of the grid. With graphX 30,
            // 20-pixel columns and graphW 200, lines fall at 29, 49 and so on up to 209. At 229
            // the following step would pass 232, so that line moves to 231 and is labelled 10,
            // which makes eleven lines in all.
            int startLineX = graphX - 1;
            int counter = 0;
            while (startLineX <= graphX + graphW + 2) {
                if ( (startLineX + columnWidth) > graphX + graphW + 2)
                    startLineX = graphX + graphW + 1;
                String s2 = String.valueOf(counter);
                int tx = startLineX - 4;
            big.setColor(xyValueColor);
            big.drawString(s2, tx, y);

            big.setColor(gridColor);
            big.draw(new Line2D.Double(startLineX, graphY + graphH, startLineX, graphY));
                    startLineX = startLineX + columnWidth;
                    counter++;
              }
              big.setStroke(savedStroke);
              big.setFont(labelFont);
              FontMetrics fontMetrics = big.getFontMetrics();
              // Only ascent is measured again for labelFont; descent still holds the title-font
              // value.
              ascent = fontMetrics.getAscent();

              x = panelWidth / 2 - fontMetrics.stringWidth(graphTitle) / 2;
              y = graphY - descent;

              big.setColor(Color.yellow);
              big.drawString(graphTitle, x, y);


            // big rectangles
            x = graphX;
            y = graphY;

            double maxValue = model.getMaxValue();
            // The zero check stops a model whose maximum is 0 from dividing by zero, and all its
            // bars get zero length. In the running example, 69 / 347 is about 0.199 pixels per
            // unit, so a value of 200 draws a 39-pixel bar.
            double pixelsPerUnit = (maxValue == 0) ? 0 : (maxBarLength / maxValue);
            if (model.getSize() > 0)
            {
                // The bar count per row comes from the first row and is used for every row.
                int size = model.getGraphDataAt(0).getSize();
                // Integer division comes first: rowHeight 50 with 3 bars gives 16, times 0.8 gives
                // 12 pixels. No values give no bars.
                int width = (size == 0) ? 0 : (int)(rowHeight/size * barThicknessRatio);
                for (int i = 0; i < visibleScreens; i++)
                { // for each row
                    // Bars in a row stack downward from the row's top; each is width pixels tall,
                    // and y moves down after each one.
                    y = graphY + rowHeight * i + 1;  // top of drawing row
                    BarGraphData data = model.getGraphDataAt(i);
                    double[] values = data.getValues();

                    int loopMax = data.getSize();
                    if (loopMax > 0)
                    {
                        for (int j = 0; j < size; j++)
                        { // for each value in row
                            // A negative value marks the whole row as having no value. A band size
                            // * width pixels tall is repainted from the row's top, covering any
                            // bars already drawn, the message is drawn in red, and break skips the
                            // rest of the row.
                            if (values[j] < 0)
                            {
                                big.setColor(backgroundColor);
                                big.fillRect(graphX, graphY + rowHeight * i + 1, graphW, size * width);
                                big.setFont(bigFont);
                                big.setColor(Color.red);
                                big.drawString(NO_VALUE_MESSAGE, (graphX + graphW) / 2 - fontMetrics.stringWidth(NO_VALUE_MESSAGE) / 2, graphY + i * rowHeight + 2 * ascent);
                                big.setPaintMode();
                                break;
                            }
                            else
                            {
                                int barPoint = (int) (values[j] * pixelsPerUnit);
                                big.setColor(color[j]);
                                big.fill3DRect(x, y, barPoint, width, true);
                                y = y + width;
                            }
                        }
                    }
                }
            }


            big.setColor(gridColor);


            // rotated label , implicit Y
            x = yWidth - descent;
            y = panelHeight / 2 + fontMetrics.stringWidth(yAxisLabel) / 2;
            yLabel.clearRect(0,0, yWidth, yHeight);
            yLabel.rotate( -Math.PI / 2, x , y ) ;
            yLabel.drawString(yAxisLabel, x, y);
            // Turning back restores the child context's transform.
            yLabel.rotate( Math.PI / 2, x , y );

        }
    }

    /**
     * Prints page 0 only; any later index gets NO_SUCH_PAGE. The origin moves to the page's
     * imageable area, and the panel paints there at its on-screen size.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
        throws PrinterException
    {
        if (pageIndex >= 1)
        {
          return NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) graphics;

        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        // Here update all the text so that it is laid-out properly for the
        // printer device:
        this.paint(g2);

        return PAGE_EXISTS;
    }
}
