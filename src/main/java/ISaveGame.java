/**
 * Declares save-game hooks: write and read a chunk under a parent, plus an update hook.
 */
public interface ISaveGame
{
	public void	SGSaveChunk(FileChunk cParentFC);
	public void	SGLoadChunk(FileChunk cParentFC);
	public void	SGUpdate();
}
