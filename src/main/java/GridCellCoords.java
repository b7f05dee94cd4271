/**
 * Grid cell index plus a membership weight, saved as one chunk with ID 2005.
 */
class GridCellCoords implements ISaveGame {
    public GridCellCoords() {}
    public GridCellCoords( int nX, int nY, int nZ, float fMembershipFactor ) {
        this.nX = nX;
        this.nY = nY;
        this.nZ = nZ;
        
        this.fMembershipFactor = fMembershipFactor;
    }
    public int nX;
    
    public int nY;
    
    public int nZ;
    
    public float fMembershipFactor;
    
    public String toString() {
        return new StringBuffer( "(" ).append( nX ).append( "," ).append( nY ).append( "," ).append( nZ ).append( ")" ).toString();
    }

    /**
     * Loads object's data from a chunk read out of the given parent chunk
     * @param cParentFC   parent chunk to load data from
     */
    public void SGLoadChunk( FileChunk cParentFC ) {
        FileChunk.Log( "[GridCellCoords.SGLoadChunk]\n" );            

        FileChunk cFC = GameObject.LoadChunk( cParentFC );
        // A chunk with another ID is skipped, leaving the fields unchanged, but it is still
        // released.
        if( cFC.GetID() == 2005 ) {
            nX = cFC.LoadInt();
            nY = cFC.LoadInt();
            nZ = cFC.LoadInt();
            
            fMembershipFactor = cFC.LoadFloat();
        }
        
        cFC.delete();
    }
    

    /**
     * Stores object's data to a new chunk under the given parent chunk
     * @param cParentFC   parent chunk to save data to
     */
    public void SGSaveChunk( FileChunk cParentFC ) {
        FileChunk.Log( "[GridCellCoords.SGSaveChunk]\n" );            

        // The write order here must match the read order in SGLoadChunk: three ints, then one
        // float.
        FileChunk cFC = GameObject.NewChunk( 2005, cParentFC );
        cFC.SaveInt( nX );
        cFC.SaveInt( nY );
        cFC.SaveInt( nZ );
        
        cFC.SaveFloat( fMembershipFactor );
        
        cFC.delete();
    }
    
    public void SGUpdate() {
    }

};
