/*
 * Holds one listed file's path and whether it is a video; neither changes after construction.
 */
package privira.freebie.com;

public class StatusItem
{
	private String path;
	private Boolean isVideo;
	public StatusItem(String _path, Boolean _isVideo)
	{
		this.path=_path;
		this.isVideo=_isVideo;
	}
	public String getPath()
	{
		return path;
	}
	public Boolean isVideo()
	{
		return isVideo;
	}
}
