/**
 * Declares a wheel's position, mass, radius and mesh, its visualization with axle offset, camber
 * and toe, and delete.
 */
public interface IWV_Wheel
{
	Vector GetPosition();
	void Visualize(float fAxleOffset,float fAACCamber,float fAACToe);
	float GetMass();
	float GetRadius();
	MeshObject GetMesh();
	void delete();
};
