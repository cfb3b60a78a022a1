package b.d.a.json;

/**
 * json解析
 */
public interface Codec {
    /**
     * 实体类对象序列化
     */
    String serialize(Object obj);

    /**
     * json内容转换成实体类对象
     * @param kls Class类型
     * @param <T> 实体类对象
     */
    <T> T deserialize(String json, Class<T> kls);
}
