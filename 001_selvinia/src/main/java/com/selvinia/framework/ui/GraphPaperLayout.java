/*
 * Keeps a cell rectangle per component and uses it in two directions. The size methods find the
 * smallest whole-pixel cell that gives every constrained component its preferred or minimum size
 * across its span, then multiply that cell by the grid. layoutContainer instead divides the space
 * inside the insets by the grid and turns each rectangle into pixel bounds. Both skip any
 * component the map does not hold.
 */
package com.selvinia.framework.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out on a grid of equal cells, like graph paper. Each component is added
 * with a Rectangle constraint giving its cell position and its size in cells.
 */
public class GraphPaperLayout implements LayoutManager2
{
  private Dimension gridSize;
  private Map constraints = new HashMap();

  public GraphPaperLayout(Dimension gridSize)
  {
    // Copied, so a caller that changes its Dimension later does not change the grid.
    this.gridSize = new Dimension(gridSize);
  }

  public void addLayoutComponent(Component comp, Object constraint)
  {
    // A null constraint fails this check too.
    if (!(constraint instanceof Rectangle))
    {
      throw new IllegalArgumentException("constraint must be a Rectangle");
    }
    // copied: callers reuse one Rectangle for several components
    constraints.put(comp, new Rectangle((Rectangle)constraint));
  }

  /**
   * Records nothing, so a component registered only by name is skipped when sizing and laying out.
   */
  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
    constraints.remove(comp);
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return layoutSize(parent, false);
  }

  public Dimension maximumLayoutSize(Container target)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * the cell size that lets every component have its size, times the grid
   */
  private Dimension layoutSize(Container parent, boolean preferred)
  {
    int cellWidth = 0;
    int cellHeight = 0;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component comp = parent.getComponent(i);
      Rectangle rect = (Rectangle)constraints.get(comp);
      if (rect == null)
      {
        continue;
      }
      Dimension size = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
      // Rounds up so the span covers the size: 100 px over 3 cells needs cells of (100 + 2) / 3 =
      // 34 px, 102 px in all. The max with 1 keeps a zero-width span from dividing by zero.
      cellWidth = Math.max(cellWidth, (size.width + rect.width - 1) / Math.max(rect.width, 1));
      cellHeight = Math.max(cellHeight, (size.height + rect.height - 1) / Math.max(rect.height, 1));
    }
    Insets insets = parent.getInsets();
    return new Dimension(insets.left + insets.right + cellWidth * gridSize.width,
                         insets.top + insets.bottom + cellHeight * gridSize.height);
  }

  public void layoutContainer(Container parent)
  {
    Insets insets = parent.getInsets();
    double cellWidth = (parent.getWidth() - insets.left - insets.right) / (double)gridSize.width;
    double cellHeight = (parent.getHeight() - insets.top - insets.bottom) / (double)gridSize.height;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component comp = parent.getComponent(i);
      Rectangle rect = (Rectangle)constraints.get(comp);
      if (rect == null)
      {
        continue;
      }
      // Both edges come from truncated cell boundaries, so neighbours meet without gaps: 100 px
      // over 3 cells puts cell 1 at 33 to 66 and cell 2 at 66 to 100, widths 33 and 34.
      int x = insets.left + (int)(rect.x * cellWidth);
      int y = insets.top + (int)(rect.y * cellHeight);
      comp.setBounds(x, y, insets.left + (int)((rect.x + rect.width) * cellWidth) - x,
                     insets.top + (int)((rect.y + rect.height) * cellHeight) - y);
    }
  }

  public float getLayoutAlignmentX(Container target)
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target)
  {
    return 0.5f;
  }

  /**
   * Nothing is cached, so there is nothing to drop.
   */
  public void invalidateLayout(Container target)
  {
  }
}
