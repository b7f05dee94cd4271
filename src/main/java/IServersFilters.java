/**
 * Declares taking a filters callback and setting the current server filters.
 */
public interface IServersFilters
{
  void Acquire(IServersFiltersCallBack cCallBack);
  void SetFilters(ServersFilters cFilters);
};
