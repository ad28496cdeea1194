package com.selvinia.framework.platform.peer;

import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.InternalWindow;
import com.selvinia.framework.platform.PrintControllable;
import com.selvinia.framework.platform.ToolKit;
import com.selvinia.framework.utils.I18NManager;
import com.selvinia.map.display.api.ElementList;
import com.selvinia.map.display.api.RomanPanel;
import com.selvinia.map.display.api.SensorDisplayController;
import com.selvinia.map.display.elements.Element;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.RepaintManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This class is the container to draw map.<BR>
 * The following function is provided. <BR>
 * <BR>
 * 1.  Role of being the container of roman panel<BR>
 * 2.  Function to draw the path<BR>
 * 3.  Role of the frame of map drawing<BR>
 * 4.  Role for repeatedly drawing after erasing a map<BR>
 */
public class InternalMapWindow extends InternalWindow implements PrintControllable {

    /** RemoanPanel object**/
    private RomanPanel romanPanel;

    /** Absolute path of World image**/
    private final String IMAGE_PATH = "/com/selvinia/framework/platform/images/world.gif";

    /**
     * Path that reloadMap() loads from. It stays null when the window is built from an existing
     * RomanPanel, so such windows must use reloadMap(String).
     */
    private String mapFilePath;

    /** Close of button**/
    private JButton closeButton;

    /** Map containing Element menu**/
    private Map eMenuMap;

    /** Map pane menu**/
    private MapPaneMenu mpMenu;

    /** PropertyChangeListener**/
    private PropertyChangeListener changeListener;

    /** Updating map**/
    public static final String MAP_RELOAD = "MAP_RELOAD";

    /** Node information**/
    public static final String NODE_INFORMATION = "NODE_INFORMATION";

    /** Layer information**/
    public static final String HIERARCHY_INFORMATION = "HIERARCHY_INFORMATION";

    /** Network monitoring state information**/
    public static final String RELOAD_MONITORING_STATUS_INFORMATION =
            "RELOAD_MONITORING_STATUS_INFORMATION";

    /**
     * Node information.<BR>
     * Network product icon of hierarchical display is made into an object <BR>
     */
    public static final String NODE_INFORMATION_NETWORK_ELEMENT =
            "NODE_INFORMATION_NETWORK_ELEMENT";

    /**
     * Constructor<BR>
     * Takes map file path used for roman panel making and title name as arguments.
     * <br />
     * Constructing roman panel with layer display ON and display controller and
     * then making Object
     * @param mapFile path of map file
     * @param title title name
     * @param isContainsInformationPanel whether InformationPanel exists or not
     */
    public InternalMapWindow(String mapFile, String title,
                             boolean isContainsInformationPanel) {
        super(title);
        this.mapFilePath = mapFile;

        // Make RomanPanel instance.
        romanPanel = new RomanPanel(mapFile, false,
                                    1,
                                    I18NManager.getFileEncoding(), null,
                                    new SensorDisplayController());
        // Initialize container
        if (!isContainsInformationPanel) {
            // When an information panel is used, init is skipped. The caller must then call
            // init(JSplitPane) itself; until then eMenuMap is null and the menu methods fail on
            // it.
            init();
        }
    }

    /**
     * the constructor <br>
     * Takes the map file path to create roman panel and the title as arguments.
     * <br />
     * Constructing roman panel with layer display ON and display controller and
     * then making Object
     * @param mapFile path of map file
     * @param title title name
     */
    public InternalMapWindow(String mapFile, String title) {
        this(mapFile, title, false);
    }

    /**
     * the constructor <br>
     * Takes an already created roman panel and the title as arguments.
     * <br />
     * <b>When information panel and so on are used, it is necessary to make a
     * roman panel in an external portion to receive its</b>
     * @param panel RomanPanel instance
     * @param title title name
     */
    public InternalMapWindow(RomanPanel panel, String title) {
        // The panel is used as given; mapFilePath stays unset.
        super(title);
        this.romanPanel = panel;
        // Initialize container
        init();
    }

    /**
     * Performs initialization of container.
     */
    public void init() {
        // With no split pane, the panel is put into a plain scroll pane.
        init(null);
    }

    /**
     * Take back RomanPanel<BR>
     * @return RomanPanel
     */
    public RomanPanel getRomanPanel() {
        return romanPanel;
    }

    /**
     * Pull down map<BR>
     * Move RomanPanel after erasing map<BR>
     * <P>
     * Reload KIND popup menu <BR>
     * @see InternalMapWindow#reloadMenus
     */
    public void clearMap() {
        romanPanel.clearMap();

        // Menus are attached again after clearing, so they apply to whatever elements the panel
        // now holds.
        reloadMenus();
    }

    /**
     * Draw map again<BR>
     * It draws by deleting a map. <BR>
     * <P>
     * Reload KIND popup menu <BR>
     * @see InternalMapWindow#reloadMenus
     */
    public void reDrawMap() {
        romanPanel.reDrawMap();

        // Same as clearMap: menus are attached again after redrawing.
        reloadMenus();
    }

    /**
     * Update network status information table.
     */
    public void refreshMonitoringStatusTable() {

        // Search product icon of SW system.
        ElementList elements = romanPanel.findByType("PC");

        // Events go only to the one listener set through setPropertyChangeListener. When it is
        // null, nothing is sent.
        if (changeListener != null) {
            // The elements of type "PC" are sent as the new value; the old value is null.
            changeListener.propertyChange(
                    new PropertyChangeEvent(this,
                    RELOAD_MONITORING_STATUS_INFORMATION,
                    null, elements));
        }
    }

    /**
     * Reload map<BR>
     * Move RomanPanel after clearing map. <BR>
     * <P>
     * Reload KIND popup menu
     * @see InternalMapWindow#reloadMenus
     */
    public void reloadMap() {

        // Gets map encoding.
        String defaultEncoding = I18NManager.getFileEncoding();
        // The encoding is read again now, so a change made since construction takes effect.
        romanPanel.loadMap(mapFilePath, defaultEncoding);

        // Reload KIND menu.
        reloadMenus();

        // Notify that the map was reloaded.
        if (changeListener != null) {
            // This fires only after the menus are attached again, so the listener sees the
            // reloaded panel with its menus.
            changeListener.propertyChange(
                    new PropertyChangeEvent(this, MAP_RELOAD, null,
                    romanPanel));
        }
    }

    /**
     * Reload the specified map file.
     *
     * @param mapFilePath Map file path name.
     */
    public void reloadMap(String mapFilePath) {
        this.mapFilePath = mapFilePath;
        // The new path is kept, so later calls to reloadMap() use it too.
        reloadMap();
    }

    /**
     * Reload KIND popup menu held now<BR>
     */
    private void reloadMenus() {

        // Initialize contained Map.
        HashMap tmpMap = new HashMap(eMenuMap);
        // The map is copied before it is cleared because setElementMenu puts entries back into
        // eMenuMap. Putting them into the map being iterated would throw
        // ConcurrentModificationException.
        eMenuMap.clear();

        // Iterate all Maps.
        for (Iterator itr = tmpMap.keySet().iterator(); itr.hasNext(); ) {
            String type = (String) itr.next();
            ElementMenu eMenu = (ElementMenu) tmpMap.get(type);
            // Actions get windowReloaded before their menu is bound to the elements of the
            // reloaded map.
            eMenu.windowReloaded(this);
            setElementMenu(eMenu, type);
        }

        // Add Map Pane Menu.
        if (mpMenu != null) {
            mpMenu.windowReloaded(this);
            // This rebinds the same menu to the panel.
            setMapPaneMenu(mpMenu);
        }
    }

    /**
     * Process of closing map window
     */
    private void closeMenus() {
        // Mirrors reloadMenus but calls windowClosed. The menus are registered again afterwards,
        // so eMenuMap still holds its entries after the window closes.
        HashMap tmpMap = new HashMap(eMenuMap);
        eMenuMap.clear();
        for (Iterator itr = tmpMap.keySet().iterator(); itr.hasNext(); ) {
            String type = (String) itr.next();
            ElementMenu eMenu = (ElementMenu) tmpMap.get(type);
            eMenu.windowClosed(this);
            setElementMenu(eMenu, type);
        }
        if (mpMenu != null) {
            mpMenu.windowClosed(this);
            setMapPaneMenu(mpMenu);
        }
    }

    /**
     * add element MenuPopup
     * @param type Set MenuPopup
     */
    public void setElementMenu(String type) {

        // takes Element to use
        ElementList eList = romanPanel.findByType(type);

        // An adopter is added to all searched Elements.
        for (Iterator itr = eList.iterator(); itr.hasNext(); ) {

            // Take back Element.
            Element elmt = (Element) itr.next();

            // Add an action Listener in Element object.
            elmt.addMouseListener(new MouseAdapter() {

                // override
                public void mouseClicked(MouseEvent me) {

                    // Get Element from mouse event
                    Element element = (Element) me.getSource();

                    //Network ELEMENT
                    if (element.getType().equals("NETWORK")) {

                        // A double click is hierarchy information,
                        // a single click is node information
                        if (me.getClickCount() == 2) {
                            // A double click gives HIERARCHY_INFORMATION and a single click gives
                            // NODE_INFORMATION_NETWORK_ELEMENT. Higher click counts send nothing.
                            // The event source is the mouse adapter, not the window.
                            if (changeListener != null) {
                                changeListener.propertyChange(
                                        new PropertyChangeEvent(this,
                                        HIERARCHY_INFORMATION, null,
                                        element));
                            }
                        } else if (me.getClickCount() == 1) {
                            if (changeListener != null) {
                                changeListener.propertyChange(
                                        new PropertyChangeEvent(this,
                                        NODE_INFORMATION_NETWORK_ELEMENT,
                                        null, element));
                            }
                        }
                        // Menus bound this way are not stored in eMenuMap, so reloadMenus does not
                        // bind them again.
                        return;
                    }
                }
            });

        }

    }

    /**
     * Set the element pop-up menu of the specified type.
     *
     * @param menu ElementMenu instance.
     * @param type The element's type.
     */
    public void setElementMenu(ElementMenu menu, final String type) {

        // Copied to a final local so that the anonymous listener can use it.
        final ElementMenu eMenu = menu;

        // Search the element to correspond on type.
        ElementList eList = romanPanel.findByType(type);

        // Iterate all the searched elements and set the action listener.
        for (Iterator itr = eList.iterator(); itr.hasNext(); ) {

            // Get the element.
            Element elmt = (Element) itr.next();

            // Set the mouse listener on the icon.
            elmt.addMouseListener(new MouseAdapter() {

                // Override the mouse clicked event.
                public void mouseClicked(MouseEvent me) {
                    //State information
                    // Get the target element.
                    Element element = (Element) me.getSource();
                    // Every click, with any button, fires NODE_INFORMATION before the popup check.
                    // The new value is the element captured when the listener was added.
                    if (changeListener != null) {
                        changeListener.propertyChange(
                                new PropertyChangeEvent(
                                this, NODE_INFORMATION, null,
                                elmt));
                    }

                    // There are 2 ways to judge of popup menu invocation.
                    // 1.Judgment by the button mask of the MouseEvent
                    //   modifiers
                    // 2.Judgment by the extended modifiers of the MouseEvent
                    int buttonMask = me.getModifiers();

                    // 1.
                    // If the mouse event is that of the middle or right button.
                    if (buttonMask == InputEvent.BUTTON2_MASK || buttonMask ==
                            InputEvent.BUTTON3_MASK) {

                        // Set the selected element.
                        eMenu.setSelectedElement(element);

                        // Set the RomanPanel instance.
                        eMenu.setRomanPanel(romanPanel);

                        // Show the popup menu.
                        eMenu.show(me.getX(), me.getY());
                    } // 2.
                    else {
                        // The first check compares for equality, so a right or middle click with
                        // Shift or Ctrl held falls through to here. Any extended modifier opens
                        // the menu here, including Shift or Ctrl with a left click.
                        buttonMask = me.getModifiersEx();

                        // If any extended modifier is set.
                        if (buttonMask > 0) {

                            // Set the selected element.
                            eMenu.setSelectedElement(element);

                            // Set the RomanPanel instance.
                            eMenu.setRomanPanel(romanPanel);

                            // Show the popup menu.
                            eMenu.show(me.getX(), me.getY());
                        }
                    }
                }
            });
        }
        // Set into the map.
        eMenuMap.put(type, menu);
    }

    /**
     * Set the map pane menu to the roman panel.
     *
     * @param menu The MapPaneMenu instance.
     */
    public void setMapPaneMenu(MapPaneMenu menu) {
        // Only the first call adds a listener to the panel. It reads the mpMenu field when the
        // click happens, so it shows the menu set most recently.
        if (mpMenu == null) romanPanel.addMouseListener(new MouseAdapter() {

            // override
            public void mouseClicked(MouseEvent me) {
                // Equality test: a middle or right click with a key modifier held does not match.
                int buttonMask = me.getModifiers();

                // If the mouse event is that of the middle or right button.
                if (buttonMask == InputEvent.BUTTON2_MASK || buttonMask ==
                        InputEvent.BUTTON3_MASK) {

                    // Show the popup menu.
                    mpMenu.show(romanPanel, me.getX(), me.getY());
                }
            }
        });

        // Set the menu.
        mpMenu = menu;
    }

    /**
     *@see com.selvinia.framework.platform.PrintControllable#doPrint
     */
    public void doPrint() {
        // if print services are not found, just return.
        PrintService[] pservices = PrinterJob.lookupPrintServices();
        // If no print service exists, a message is shown and nothing is printed.
        if (pservices == null || pservices.length == 0) {
            ToolKit tool = ToolKit.getInstance();
            String message = tool.getString("PRINT_SERVICE_NOT_FOUND");
            Application.Frame.showMessageDialog(message, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // do print with showing the print dialog.
        final PrinterJob pjob = PrinterJob.getPrinterJob();
        pjob.setJobName(super.getTitle());
        pjob.setPrintable(new InnerPrinter());

        // The print dialog and the printing run on their own thread, so the caller's thread is not
        // held while they run. If the dialog is cancelled, nothing is printed.
        Thread th = new Thread(new Runnable() {

            // implements Runnable#run
            public void run() {

                // execute printing
                if (pjob.printDialog()) {
                    try {
                        pjob.print();
                    } catch (PrinterException pe) {
                        // The error is shown only when Application.Frame exists; otherwise it is
                        // dropped.
                        if (Application.Frame != null) {
                            ToolKit tool = ToolKit.getInstance();
                            String message = tool.getString("PRINTING_ERROR");
                            // The localized message is preferred, then the plain message. If both
                            // are null, only the generic text is shown.
                            if (pe.getLocalizedMessage() != null) {
                                message += "\n" + pe.getLocalizedMessage();
                            } else if (pe.getMessage() != null) {
                                message += "\n" + pe.getMessage();
                            }
                            Application.Frame.showMessageDialog(message, JOptionPane.WARNING_MESSAGE);
                        }
                    }
                }
            }
        });
        th.start();
    }

    /**
     * implement PrintControllable#createPreviewDialog
     */
    public JDialog createPreviewDialog(Frame parent) {
        // the feature is not implemented.
        return null;
    }

    /**
     * Prints the whole panel as one page.
     */
    private class InnerPrinter implements Printable {

        public InnerPrinter() {
        }

        // implement Printable#print
        public int print(Graphics graphics, PageFormat pageFormat,
                         int pageIndex) throws PrinterException {
            // Only page 0 exists. Any other index ends the job.
            if (pageIndex == 0) {

                // transform Graphics to Graphics2D.
                Graphics2D graphics2D = (Graphics2D) graphics;

                // enclosing rectangle of the roman panel's bounds, in the panel's own coordinates,
                // where paint draws it: size 300x200 gives (0,0,300,200) wherever the panel sits.
                Rectangle enclosingRect = new Rectangle();
                enclosingRect.add(new Rectangle(romanPanel.getSize()));

                // set imageable area to the clip.
                int imageableX = (int) pageFormat.getImageableX();
                int imageableY = (int) pageFormat.getImageableY();
                int imageableWidth = (int) pageFormat.getImageableWidth();
                int imageableHeight = (int) pageFormat.getImageableHeight();
                graphics2D.setClip(imageableX, imageableY,
                                   imageableWidth, imageableHeight);

                // align Element to Paper size with calculating by the ratio of
                // each height and width.
                double scaleX = pageFormat.getImageableWidth() /
                                enclosingRect.width;
                // Example: an imageable area of 468x648 and a rectangle of 936x648 give scaleX 0.5
                // and scaleY 1.0.
                double scaleY = pageFormat.getImageableHeight() /
                                enclosingRect.height;
                // The smaller factor is used so that both dimensions fit; in the example above
                // that is 0.5.
                double scale = Math.min(scaleX, scaleY);

                double imageableXInDouble = pageFormat.getImageableX();
                double imageableYInDouble = pageFormat.getImageableY();
                // translate to the paper area
                graphics2D.translate(imageableXInDouble,
                                     imageableYInDouble);

                // change scale when scale is lower than 1, if not, size of
                // Element will be gigantic.
                if (scale < 1.0) {
                    // Only shrinks. A map smaller than the page prints at 1:1.
                    graphics2D.scale(scale, scale);
                }

                // translate to the map position on the paper area
                graphics2D.translate(-enclosingRect.x,
                                     -enclosingRect.y);

                // draw RomanPanel
                RepaintManager currentManager =
                        RepaintManager.currentManager(romanPanel);
                // Double buffering is off while painting, so the panel draws straight into the
                // printer Graphics. It is turned back on afterwards.
                currentManager.setDoubleBufferingEnabled(false);
                romanPanel.paint(graphics2D);
                currentManager.setDoubleBufferingEnabled(true);

                return Printable.PAGE_EXISTS;
            } else {
                return Printable.NO_SUCH_PAGE;
            }
        }
    }

    /**
     * Initialize the container.
     *
     * @param scrollPane Set the scroll pane.
     */
    public void init(JSplitPane scrollPane) {
        // With a split pane, that pane is placed instead of a scroll pane around the panel, so the
        // caller must put the panel inside it.
        super.getContentPane().setLayout(new BorderLayout());
        if (scrollPane == null) {

            // Provide roman panel to the scroll pane.
            super.getContentPane().add(new JScrollPane(romanPanel),
                                       BorderLayout.CENTER);
        } else {

            super.getContentPane().add(scrollPane, BorderLayout.CENTER);
        }

        // Register the close button.
        ToolKit tool = ToolKit.getInstance();
        closeButton = new JButton(tool.getString("CLOSE"));
        closeButton.addActionListener(new ActionListener() {

            // Override
            public void actionPerformed(ActionEvent ae) {
                // Disposing raises internalFrameClosed, which runs closeMenus.
                dispose();
            }
        });
        super.getContentPane().add(closeButton, BorderLayout.SOUTH);

        // Set icon image.
        super.setFrameIcon(tool.createImageIcon(IMAGE_PATH));

        // For the map merge
        mpMenu = null;
        // A fresh map replaces any menus already set, so init must run before setElementMenu or
        // setMapPaneMenu. Calling it again discards the earlier entries.
        eMenuMap = Collections.synchronizedMap(new HashMap());

        // Register the internal frame listener to dispose the added menu.
        super.addInternalFrameListener(new InternalFrameAdapter() {

            // Override
            public void internalFrameClosed(InternalFrameEvent e) {
                // Lets every registered action release what it holds for this window.
                closeMenus();
            }
        });
    }

    /**
     * Register the property change listener.
     */
    public void setPropertyChangeListener(PropertyChangeListener lis) {
        // Only one listener is kept. A new one replaces the old one, and null stops all events.
        this.changeListener = lis;
    }
}
