package jzt.erp.middleware.lookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The module as its application class joins it, against H2 (rows from data.sql) and the Redis node
 * on 6379, which is emptied before each test. Every test class shares this one context.
 */
@SpringBootTest
@Import(LookupTestBase.TestLookups.class)
public abstract class LookupTestBase {

    @Autowired
    protected RedisTemplate<String, Object> redisTemplate;

    @BeforeEach
    void emptyRedis() {
        redisTemplate.execute(connection -> {
            connection.serverCommands().flushDb();
            return null;
        }, true);
    }

    /** A caller's cards, as a bean of the caller would return them. */
    public static class CustCard {
        public String custId;
        public String custName;

        public CustCard() {
        }

        public CustCard(String custId, String custName) {
            this.custId = custId;
            this.custName = custName;
        }
    }

    /** A caller's lookup bean, handed to BeanService by name or by class. */
    @Component("testLookups")
    public static class TestLookups {
        public final List<Object> calls = new CopyOnWriteArrayList<>();

        public String label(Map map) {
            return "map:" + map.get("CODE");
        }

        public String label(String code) {
            return "typed:" + code;
        }

        public String typedOnly(String code) {
            return "typed:" + code;
        }

        public String nothing(Map map) {
            return null;
        }

        public CustCard card(String custId) {
            calls.add(custId);
            return new CustCard(custId, "bean " + custId);
        }

        public List<CustCard> cards(ArrayList custIds) {
            calls.add(new ArrayList<>(custIds));
            List<CustCard> cards = new ArrayList<>();
            for (Object custId : custIds) {
                cards.add(new CustCard((String) custId, "bean " + custId));
            }
            return cards;
        }

        public List<CustCard> cardList(List custIds) {
            return cards(new ArrayList<>(custIds));
        }
    }
}
