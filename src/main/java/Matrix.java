/**
 * Holds a 4x4 float transform as a flat 16-element array, and reads or writes its first three rows
 * as the X, Y and Z base vectors and its fourth row as the position.
 */
class Matrix
{
Matrix()
{
};
float aMatrix[] = new float[16];

void	Identity()
{
	// Element (i, j) sits at index i*4+j, so the ones land at 0, 5, 10 and 15; the setters never
	// touch indices 3, 7, 11 or 15.
	for (int i = 0; i < 4 ; i++)
		for (int j = 0; j < 4 ; j++)
		{
			if (i == j) aMatrix[ i*4+j] = 1.0f;
			else aMatrix[ i*4+j] = 0.0f;
		};
};

Vector GetBaseX()
{
	return new Vector(aMatrix[0 ],aMatrix[1 ],aMatrix[2 ]);
};
Vector GetBaseY()
{
	return new Vector(aMatrix[4 ],aMatrix[5 ],aMatrix[6 ]);
};
Vector GetBaseZ()
{
	return new Vector(aMatrix[8 ],aMatrix[9 ],aMatrix[10]);
};
Vector GetPos()
{
	return new Vector(aMatrix[12],aMatrix[13],aMatrix[14]);
};

void	SetBaseX( Vector Base )
{
	aMatrix[0 ] = Base.fX;aMatrix[1 ] = Base.fY;aMatrix[2 ] = Base.fZ;
};
void	SetBaseY( Vector Base )
{
	aMatrix[4 ] = Base.fX;aMatrix[5 ] = Base.fY;aMatrix[6 ] = Base.fZ;
};
void	SetBaseZ( Vector Base )
{
	aMatrix[8 ] = Base.fX;aMatrix[9 ] = Base.fY;aMatrix[10] = Base.fZ;
};
void	SetPos( Vector Base )
{
	aMatrix[12] = Base.fX;aMatrix[13] = Base.fY;aMatrix[14] = Base.fZ;
};

}
