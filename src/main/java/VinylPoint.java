//----------------------------------
//----------------------------------
//----------------------------------
class VinylPoint
  {
    public int m_PosX;
    public int m_PosY;
    public int m_Rot;
    /**
     * Holds a position and rotation; SaveVinyl lays out digits differently for rotations 90, 180
     * and 270.
     */
    VinylPoint(int _x, int _y, int _rot)
      {
            m_PosX = _x;
            m_PosY = _y;
            m_Rot = _rot;
      }
}
  ;
  // end of class VinylPoint
