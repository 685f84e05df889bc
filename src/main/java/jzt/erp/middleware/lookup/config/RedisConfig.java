/*
 * Declares a RedisTemplate with string keys and a cache configuration, and gives both the same
 * JSON value serializer. That serializer writes each value's class name with it. A value written
 * through either the cache or the template is therefore read back through the other as its
 * original type.
 */
package jzt.erp.middleware.lookup.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * redis配置：缓存与 redisTemplate 使用同一种值序列化（JSON，保留类名），
 * 以便通过 redisTemplate 读取、删除 @Cacheable 写入的 "缓存名::键"
 */
@Configuration
public class RedisConfig {

    /**
     * One serializer instance, created with this configuration object and shared by both bean
     * methods.
     */
    private final GenericJackson2JsonRedisSerializer valueSerializer = new GenericJackson2JsonRedisSerializer();

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Plain string keys, so patterns such as ERP:* and keys such as ERP:BASIS:PROD::B01P200IO1
        // match exactly what the cache writes.
        template.setKeySerializer(new StringRedisSerializer());
        template.setValueSerializer(valueSerializer);
        return template;
    }

    @Bean
    public RedisCacheConfiguration redisCacheConfiguration() {
        // Keeps the Spring Data Redis defaults (cacheName:: key prefix, no expiry, null values
        // cached) and swaps only the value serializer.
        return RedisCacheConfiguration.defaultCacheConfig()
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(valueSerializer));
    }
}
