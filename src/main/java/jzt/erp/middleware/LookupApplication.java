/*
 * Boots the Spring application with caching switched on, so @Cacheable methods in the scanned
 * services can be answered from the cache.
 */
package jzt.erp.middleware;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

/**
 * 启动类：扫描 lookup 与 basis 下的服务、Mapper、Repository 及实体
 */
@SpringBootApplication
@EnableCaching
public class LookupApplication {

    public static void main(String[] args) {
        SpringApplication.run(LookupApplication.class, args);
    }
}
