/*
 * Wraps a Spring RedisTemplate to read a value, delete one key, delete every key matching a glob
 * pattern, and list keys matching a pattern. Key listing probes whether the connection factory can
 * open a cluster connection. In cluster mode it builds a separate Lettuce cluster client from the
 * factory's cluster configuration, reads master nodes from CLUSTER NODES output, and runs one SCAN
 * task per master into one shared set. Otherwise it runs a single SCAN over one connection.
 * Pattern deletion relies on that listing, and deletion failures are logged and returned as false
 * or 0.
 */
package jzt.erp.middleware.lookup.service;

import io.lettuce.core.KeyScanCursor;
import io.lettuce.core.RedisConnectionException;
import io.lettuce.core.RedisURI;
import io.lettuce.core.ScanArgs;
import io.lettuce.core.ScanCursor;
import io.lettuce.core.cluster.RedisClusterClient;
import io.lettuce.core.cluster.api.StatefulRedisClusterConnection;
import io.lettuce.core.cluster.api.sync.RedisAdvancedClusterCommands;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisClusterConnection;
import org.springframework.data.redis.connection.RedisClusterNode;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class RedisTemplateHelperService {


 @Autowired
 private RedisTemplate<String, Object> redisTemplate;
 
 /** 根据key删除 */
 public Boolean delRedisByKey(String key) {
    try {
        // Any exception is logged with its full stack trace and the method falls through to return
        // false, so a failure looks the same to the caller as a key that did not exist.
        return redisTemplate.delete(key);
    } catch (Exception e) {
        String errmsg= ExceptionUtils.getStackTrace(e);
        log.warn("redisTemplate.delete异常："+key + errmsg, e);
    }
    return false;
}

 /** 根据keypattern删除多条key */
 public Long delRedisByKeyPattern(String keyPattern) {
    try {
        // Single-node scan errors are swallowed inside getKeys and give an empty or partial set.
        // Cluster-mode failures, such as a failed connect or a bad CLUSTER NODES line, propagate
        // to here and give 0.
        Set<String> keys = getKeys(keyPattern);
        return redisTemplate.delete(keys);
    } catch (Exception e) {
        String errmsg= ExceptionUtils.getStackTrace(e);
        log.warn("redisTemplate.delete异常："+keyPattern + errmsg, e);
    }
    return 0L;
}


    /**
     * Scans through the template's own connection callback. Only RedisConnectionException is
     * caught, so other errors leave execute. Keys are decoded with the platform default charset,
     * unlike the UTF-8 decoding in scanSingleNodeKeys.
     */
    public Set<String> getKeysOld(String keyPattern) {
        return redisTemplate.execute((RedisCallback<Set<String>>) connection  -> {
            Set<String> binaryKeys = new HashSet<>();
            // COUNT 5000 is a per-round-trip hint to the server, not a limit on how many keys are
            // returned; the cursor keeps fetching until the scan completes.
            ScanOptions options = ScanOptions.scanOptions().match(keyPattern).count(5000).build();
            Cursor<byte[]> cursor = null;
            try {
                cursor = connection.scan(options);
                while(cursor.hasNext()) {
                    binaryKeys.add(new String(cursor.next()));
                }
            } catch (RedisConnectionException e) {
                System.err.println("RedisTemplateHelperService:Connection failed, retrying... Exception: " + e.getMessage());
            } finally {
                // 确保游标在使用后被关闭
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        System.err.println("RedisTemplateHelperService:Failed to close cursor: " + e.getMessage());
                    }
                }
            }
            return binaryKeys;
        });
    }

    public Set<String> getKeys(String keyPattern) {
        Set<String> keys = new HashSet<>();
        // Both branches fill the same set, which starts empty, so a failed scan yields an empty or
        // partial set rather than null. The value 50000 is only the SCAN COUNT hint.
        if (isClusterConnection()) {
            scanClusterKeys(keyPattern, 50000, keys);
        } else {
            scanSingleNodeKeys(keyPattern, 50000, keys);
        }
        return keys;
    }

    private boolean isClusterConnection() {
        try {
            RedisConnectionFactory connectionFactory = redisTemplate.getConnectionFactory();
            // Any exception here, such as a factory that cannot open a cluster connection, is
            // treated as single-node mode. The connection is opened only for this check and closed.
            try (RedisClusterConnection clusterConnection = connectionFactory.getClusterConnection()) {
                return clusterConnection != null;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void scanSingleNodeKeys(String pattern, int batchSize, Set<String> keys) {
        // Try-with-resources closes the connection whether the scan finishes or throws. Keys added
        // before an error stay in the set, and the error is logged with its message only.
        try (RedisConnection connection = redisTemplate.getConnectionFactory().getConnection()) {
            ScanOptions options = ScanOptions.scanOptions()
                    .match(pattern)
                    .count(batchSize)
                    .build();
            Cursor<byte[]> cursor = connection.scan(options);
            while (cursor.hasNext()) {
                keys.add(new String(cursor.next(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log.error("RedisTemplateHelperService:scanSingleNodeKeys:{}", e.getMessage());
        }
    }

    private void scanClusterKeys(String pattern, int batchSize, Set<String> keys) {
        // The cast presumes a Lettuce factory. A ClassCastException here, like any failure in
        // connect or getMasterNodes, is not caught in this method and reaches the caller of
        // getKeys.
        LettuceConnectionFactory lettuceFactory = (LettuceConnectionFactory) redisTemplate.getConnectionFactory();
        RedisClusterClient clusterClient = createClusterClient(lettuceFactory);
        // Starts as null so the finally block can tell whether connect succeeded before closing.
        // The client is created per call and shut down each time.
        StatefulRedisClusterConnection<String, String> clusterConn = null;
        try {
            clusterConn = clusterClient.connect();
            // These synchronous commands are shared by all parallel tasks, which run on the
            // default async pool. The join that follows waits for every task, so the set is
            // complete before finally closes the connection. scanNode catches its own errors, so
            // the join does not fail on them.
            RedisAdvancedClusterCommands<String, String> commands = clusterConn.sync();
            // 获取集群中的所有节点（主节点）
            List<RedisClusterNode> masterNodes = getMasterNodes(commands);
            // 并行化扫描所有主节点的 key
            List<CompletableFuture<Void>> futures = masterNodes.stream()
                    .map(node -> CompletableFuture.runAsync(() -> scanNode(commands, node, pattern, batchSize, keys)))
                    .collect(Collectors.toList());
            // 等待所有任务完成
            CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();
        } finally {
            if (clusterConn != null) {
                clusterConn.close();
            }
            // Shut down after the connection is closed, in that order, so no client resources
            // outlive this call.
            clusterClient.shutdown();
        }
    }

    private RedisClusterClient createClusterClient(LettuceConnectionFactory factory) {
        RedisClusterConfiguration clusterConfig = factory.getClusterConfiguration();
        RedisPassword password = clusterConfig.getPassword();
        List<RedisURI> redisURIs = clusterConfig.getClusterNodes().stream()
                .map(node -> {
                    // isNotEmpty here is effectively a null check on the RedisPassword object;
                    // isPresent then decides. When a password is set, the same password is applied
                    // to every seed node URI.
                    if (ObjectUtils.isNotEmpty(password) && password.isPresent()) {
                        return RedisURI.builder()
                                .withHost(node.getHost())
                                .withPort(node.getPort())
                                .withPassword(password.get())
                                .build();
                    } else {
                        return RedisURI.builder()
                                .withHost(node.getHost())
                                .withPort(node.getPort())
                                .build();
                    }
                })
                .collect(Collectors.toList());
        return RedisClusterClient.create(redisURIs);
    }

    private List<RedisClusterNode> getMasterNodes(RedisAdvancedClusterCommands<String, String> commands) {
        // CLUSTER NODES returns one space-separated line per node whose second field is
        // host:port@busport. For example, a field of host:7000@17000 yields host "host" and port
        // 7000. Only lines containing both "connected" and "master" are kept.
        String clusterNodesInfo = commands.clusterNodes();
        return Arrays.stream(clusterNodesInfo.split("\n"))
                .filter(line -> line.contains("connected") && line.contains("master"))
                .map(line -> {
                    String[] parts = line.split(" ");
                    String[] hostPort = parts[1].split(":");
                    // A field that does not split into exactly two parts throws and aborts the
                    // whole stream, so no nodes are returned.
                    if (hostPort.length != 2) {
                        throw new IllegalArgumentException("Invalid host:port format in cluster nodes info: " + parts[1]);
                    }
                    String host = hostPort[0];
                    String portStr = hostPort[1];
                    if (portStr.contains("@")) {
                        portStr = portStr.split("@")[0];
                    }
                    int port = Integer.parseInt(portStr);
                    return new RedisClusterNode(host, port);
                })
                .collect(Collectors.toList());
    }

    private void scanNode(RedisAdvancedClusterCommands<String, String> commands, RedisClusterNode node,
                          String pattern, int batchSize, Set<String> keys) {
        try {
            // Starts at the initial cursor and loops until the server reports the scan finished.
            // KeyScanCursor is itself a ScanCursor, so each result is passed back as the next
            // cursor. The node argument is used only in the error log.
            ScanCursor cursor = ScanCursor.INITIAL;
            do {
                ScanArgs scanArgs = ScanArgs.Builder.matches(pattern).limit(batchSize);
                KeyScanCursor<String> result = commands.scan(cursor, scanArgs);
                // 多个节点并行写入同一集合
                synchronized (keys) {
                    keys.addAll(result.getKeys());
                }
                cursor = result;
            } while (!cursor.isFinished());
        } catch (Exception e) {
            // A failure ends this task only; keys already added stay in the set, and the other
            // tasks continue.
            log.error("RedisTemplateHelperService node:{} scanClusterKeys:{}", node.getHost()+":"+node.getPort(),e.getMessage());

        }
    }



    public Object getValueByKey(String key) {
        // Returns the value deserialized by the template's value serializer, or null when the key
        // is absent.
        return redisTemplate.opsForValue().get(key);
    }
}
