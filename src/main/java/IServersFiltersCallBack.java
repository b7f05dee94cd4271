public interface IServersFiltersCallBack
{
  /**
   * Receives the filters the user confirmed with OK.
   */
  void OnServersFilters(ServersFilters cFilters);
};
