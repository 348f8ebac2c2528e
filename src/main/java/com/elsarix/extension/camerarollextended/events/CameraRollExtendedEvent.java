package com.elsarix.extension.camerarollextended.events;

/**
 * The status events the extension dispatches; objects travel as JSON strings.
 */
public class CameraRollExtendedEvent
{
	/** data: the new authorisation status */
	public static final String AUTHORISATION_CHANGED	= "authorisation:changed";

	/** data: the saved asset */
	public static final String ADD_SUCCESS				= "add:success";
	/** data: the error message */
	public static final String ADD_ERROR				= "add:error";

	/** data: an array of the selected assets */
	public static final String BROWSE_SELECT			= "browse:select";
	/**
	 * Unlike the other events, no data is documented for this one.
	 */
	public static final String BROWSE_CANCEL			= "browse:cancel";

	/** data: {request, uri, width, height} */
	public static final String LOAD_COMPLETE			= "load:complete";
	/** data: {request, uri, error} */
	public static final String LOAD_ERROR				= "load:error";

	/** data: {uri, path} */
	public static final String FILE_COMPLETE			= "file:complete";
	/** data: {uri, error} */
	public static final String FILE_ERROR				= "file:error";
}
