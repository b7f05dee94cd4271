// Класс кошки/собаки для ролика
class MovieAnimal extends MeshObject
{	
	/**
	 * Sets its flags and blob material, then leaves the animal deactivated on its module.
	 */
	public void OnCreate()
	{
		SetFlag( 1 );
		SetFlag( 32 );
		SetFlag( 256 );
		ClearFlag( 4096 );
		
		SetBlobMaterial( "AnimalBlob.mat" );
		
		DeactivateOnModule();
	}
}
