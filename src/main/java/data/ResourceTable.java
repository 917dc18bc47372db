/*
 * Pairs numeric ids with resource names by position. dataIds[i] names dataNames[i] (16 pairs) and
 * fileIds[i] names fileNames[i] (5 pairs), so each pair of arrays must keep the same length and
 * order.
 */
package data;

/*
 * 资源和索引的存放表
 */
public final class ResourceTable
{
	public static int dataIds[] = {
		1, 2, 
		11, 
		21, 22, 23, 24, 25, 
		31, 32, 33, 
		51, 52, 53,
		201
		,202
	};
	public static String dataNames[] = {
		"treasure_data_01", "treasure_data_02",
		"oldman_data",
		"boss_data_01", "boss_data_02", "boss_data_03", "boss_data_04", "boss_data_05",
		"effect_data_01", "effect_data_02", "effect_data_03",
		"gui_data_01", "gui_data_02", "gui_data_03",
		"palette" ,
		"font"
	};
	public static int fileIds[] = { 
		101, 
		111, 
		121, 
		131, 
		151
	};
	public static String fileNames[] = {
		"treasure_fs_01",
		"oldman_fs",
		"boss_fs",
		"effect_fs_01",
		"gui_fs",
	};
}
