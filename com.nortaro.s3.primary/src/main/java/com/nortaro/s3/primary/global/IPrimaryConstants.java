/*
 * String identifiers shared across the primary plug-in's user interface: IDs for the default
 * perspective, the main, trace and report views, popup menus and the trace menu, plus names of
 * menu groups, services and an annotation extension point. Code looks them up by these exact
 * strings, so changing a value changes which element is found wherever the same text is declared
 * or used.
 */
package com.nortaro.s3.primary.global;

public interface IPrimaryConstants {

	public static final String DEFAULT_PERSPECTIVE_ID = "com.nortaro.s3.primary.perspectives.default";
	
	public static final String MAIN_VIEW_ID = "com.nortaro.s3.primary.mainview";
	
	public static final String TRACE_VIEWER_ID = "com.nortaro.s3.primary.traceview.MainTracePage";
	
	public static final String REPORT_VIEW_ID = "com.nortaro.s3.primary.reports.reportView";
	
	/**
	 * Names of groups within the file menu for save, close, print and export entries.
	 */
	public static final String FILE_SAVES_GROUP = "fileSave";
	
	public static final String FILE_CLOSES_GROUP = "fileClose";

	public static final String FILE_PRINTS_GROUP = "filePrint";

	public static final String FILE_EXPORTS_GROUP = "fileExport";

    public static final String M_EDITOR_LAYOUT = "editorLayout";
    
    public static final String EDITOR_LAYOUT_START = "start";
    
    /**
     * The main view's popup menu ID, followed by the names of the groups its entries are sorted
     * into.
     */
    public static final String MAIN_VIEW_POPUP_ID = "com.nortaro.s3.primary.mainview.popup";
    
	public static final String MAIN_VIEW_POPUP_OPENS_GROUP = "opens";
	
	public static final String MAIN_VIEW_POPUP_IMPORTS_GROUP = "imports";
	
	public static final String MAIN_VIEW_POPUP_EXPORTS_GROUP = "exports";
	
	public static final String MAIN_VIEW_POPUP_SELECTS_GROUP = "selects";
	
	public static final String MAIN_VIEW_POPUP_DELETES_GROUP = "deletes";
	
	public static final String THUMBNAILS_VIEW_POPUP_ID = "com.nortaro.s3.primary.thumbnailview.popup";
	
	public static final String TRACE_MENU_NAME = "com.nortaro.s3.primary.traceview.tracemenu";
	
	/**
	 * Short names for the basecalling, trimming and export services.
	 */
	public static final String BASECALL_SERVICE = "Basecall";
	
	public static final String TRIMMING_SERVICE = "Trim";
	
	public static final String EXPORT_SERVICE = "Export";
	
	/**
	 * Group names for page and zoom entries in the report view.
	 */
	public static final String REPORT_VIEW_PAGES_GROUP = "pages";
	
	public static final String REPORT_VIEW_ZOOM_GROUP = "zooms";
	
	public static final String ANNOTATION_EXTENSION_POINT = "com.nortaro.s3.primary.traceview.annotation";
	
	public static final String VIEWS_MENU_GROUP = "views";
	
}
