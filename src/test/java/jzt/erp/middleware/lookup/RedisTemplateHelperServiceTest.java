/*
 * Checks RedisTemplateHelperService's key listing, value reads and deletes, first on the single
 * Redis node that the shared context empties before each test. It then repeats the listing and
 * pattern delete on a three-node cluster at ports 7000 to 7002, which the test connects to by
 * itself.
 */
package jzt.erp.middleware.lookup;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.UUID;

import jzt.erp.middleware.lookup.config.RedisConfig;
import jzt.erp.middleware.lookup.service.RedisTemplateHelperService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

class RedisTemplateHelperServiceTest extends LookupTestBase {

    @Autowired
    private RedisTemplateHelperService helper;

    @Test
    void keysValuesAndDeletesOnOneNode() {
        redisTemplate.opsForValue().set("HT:a", "one");
        redisTemplate.opsForValue().set("HT:b", "two");
        redisTemplate.opsForValue().set("OTHER:c", "three");
        assertThat(helper.getValueByKey("HT:a")).isEqualTo("one");
        assertThat(helper.getKeys("HT:*")).containsExactlyInAnyOrder("HT:a", "HT:b");
        assertThat(helper.getKeysOld("OTHER:*")).containsExactly("OTHER:c");
        // Pattern delete returns the number of keys removed, 2 for HT:a and HT:b, and leaves
        // OTHER:c in place.
        assertThat(helper.delRedisByKeyPattern("HT:*")).isEqualTo(2L);
        assertThat(helper.getKeys("HT:*")).isEmpty();
        assertThat(helper.delRedisByKey("OTHER:c")).isTrue();
        // Deleting a key that is already gone reports false rather than failing.
        assertThat(helper.delRedisByKey("OTHER:c")).isFalse();
        assertThat(helper.getValueByKey("OTHER:c")).isNull();
    }

    @Test
    void keysAndDeletesOnACluster() {
        // The cluster gets its own factory and is not flushed before each test, so the keys carry
        // a random prefix that no earlier run can share.
        LettuceConnectionFactory factory = new LettuceConnectionFactory(
                new RedisClusterConfiguration(List.of("127.0.0.1:7000", "127.0.0.1:7001", "127.0.0.1:7002")));
        // Built outside Spring, the factory needs afterPropertiesSet and start before it can be
        // used.
        factory.afterPropertiesSet();
        factory.start();
        try {
            // RedisConfig's template method is reused, so the cluster template gets the same setup
            // as the injected one.
            RedisTemplate<String, Object> clusterTemplate = new RedisConfig().redisTemplate(factory);
            clusterTemplate.afterPropertiesSet();
            RedisTemplateHelperService clusterHelper = new RedisTemplateHelperService();
            // The helper is not a Spring bean here, so its redisTemplate field is set by
            // reflection.
            ReflectionTestUtils.setField(clusterHelper, "redisTemplate", clusterTemplate);

            String prefix = "HT" + UUID.randomUUID() + ":";
            List<String> keys = List.of(prefix + "a", prefix + "b", prefix + "c", prefix + "d", prefix + "e");
            keys.forEach(key -> clusterTemplate.opsForValue().set(key, key));
            assertThat(clusterHelper.getKeys(prefix + "*")).containsExactlyInAnyOrderElementsOf(keys);
            assertThat(clusterHelper.delRedisByKeyPattern(prefix + "*")).isEqualTo(5L);
            assertThat(clusterHelper.getKeys(prefix + "*")).isEmpty();
        } finally {
            // Runs even when an assertion fails, so the cluster connections are always closed.
            factory.destroy();
        }
    }
}
