/*
 * Drives BeanService against the shared test context. LookupQuery fields are filled by calling a
 * named method with other fields' values, and DictInfo fields from a dictionary code held in
 * another field. LookUpQueryArrayMain classes read Redis under prefix::value first and ask a
 * Spring bean only for the values still missing. The nested classes are fixtures for each rule,
 * including Cascade fields in lists, sets and single objects, and Hibernate proxies. TestLookups
 * records its bean-call arguments in calls, which clearCalls empties before each test.
 */
package jzt.erp.middleware.lookup;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.jzt.wotu.data.annotation.Cascade;
import com.jzt.wotu.data.annotation.DictInfo;
import com.jzt.wotu.data.annotation.LookupQuery;

import jakarta.persistence.Entity;
import jakarta.persistence.EntityManager;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletionException;

import jzt.erp.middleware.lookup.annotation.LookUpQueryArrayItem;
import jzt.erp.middleware.lookup.annotation.LookUpQueryArrayMain;
import jzt.erp.middleware.lookup.contract.ILookupQueryService;
import jzt.erp.middleware.lookup.entity.cust.CustMainQryInfo;
import jzt.erp.middleware.lookup.repository.CustQryRepository;
import jzt.erp.middleware.lookup.service.BeanService;

import org.hibernate.proxy.HibernateProxy;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

class BeanServiceTest extends LookupTestBase {

    /**
     * Binary name of LookupTestBase's nested CustCard. An item field is filled only when the
     * returned object's class name equals this value.
     */
    private static final String CARD = "jzt.erp.middleware.lookup.LookupTestBase$CustCard";

    @Autowired
    private BeanService<Object> beanService;

    @Autowired
    private TestLookups testLookups;

    @Autowired
    private CustQryRepository custQryRepository;

    @Autowired
    private EntityManager entityManager;

    public static class Caller {
        String orgId = "ORG1";
        @LookupQuery(clazz = ILookupQueryService.class, methodName = "getOrganizationName", params = {"orgId"})
        String orgName;
        /**
         * The code is read from orgName, so it resolves only after the lookup above has written
         * that name; the async test expects Sales org.
         */
        @DictInfo(dictCodeValue = "ORGKIND", codePropertyName = "orgName")
        String orgKind;
        String sex = "2";
        @DictInfo(dictCodeValue = "SEX", codePropertyName = "sex")
        String sexName;
        String branchId = "B01";
        String whseId = "W1";
        /**
         * With two params, the typed getWhseName receives branchId then whseId, B01 and W1, and
         * answers Shelf A.
         */
        @LookupQuery(clazz = ILookupQueryService.class, methodName = "getWhseName", params = {"branchId", "whseId"})
        String whseName;
    }

    public static class Labels {
        String code;
        /**
         * Named by class name rather than clazz. lookUp prefers the map form of label, giving
         * map:R for code R.
         */
        @LookupQuery(className = "jzt.erp.middleware.lookup.LookupTestBase$TestLookups", methodName = "label", params = {"code"})
        String viaMap;
        @LookupQuery(clazz = TestLookups.class, methodName = "typedOnly", params = {"code"})
        String viaTyped;
        /**
         * The nothing method leaves this field at its initial value, before, as the cascade test
         * checks.
         */
        @LookupQuery(clazz = TestLookups.class, methodName = "nothing", params = {"code"})
        String kept = "before";
        @Cascade
        List<Labels> list;
        @Cascade
        Set<Labels> set;
        @Cascade
        Labels single;

        Labels(String code) {
            this.code = code;
        }
    }

    /**
     * Bean testLookups is asked through card(String) with custId. The Redis key is
     * TEST:CUST::<custId>, so TEST:CUST::C1 answers for card C1.
     */
    @LookUpQueryArrayMain(classNames = "testLookups", methodNames = "card", parameterTypes = "java.lang.String",
            queryFileds = "custId", redisClassNamePrefix = "TEST:CUST")
    public static class Card extends Caller {
        String custId;
        @LookUpQueryArrayItem(resultEntityType = CARD, sourceFiled = "custName")
        String custName;

        Card(String custId) {
            this.custId = custId;
        }
    }

    /**
     * cards takes an ArrayList of custIds, so one call serves many lines; each result is matched
     * back to its line by custId.
     */
    @LookUpQueryArrayMain(classNames = "testLookups", methodNames = "cards", parameterTypes = "java.util.ArrayList",
            queryFileds = "custId", resultMatchQueryFileds = "custId", redisClassNamePrefix = "TEST:CUST")
    public static class Line {
        String custId;
        @LookUpQueryArrayItem(resultEntityType = CARD, sourceFiled = "custName")
        String custName;

        Line(String custId) {
            this.custId = custId;
        }
    }

    public static class Order {
        @Cascade
        List<Line> lines = List.of(new Line("C1"), new Line("C2"), new Line("C3"), new Line("C2"));
        @Cascade
        Line single = new Line("C4");
    }

    /**
     * Declares the interface java.util.List as parameter type and no redisClassNamePrefix; both C7
     * lines must still be filled.
     */
    @LookUpQueryArrayMain(classNames = "testLookups", methodNames = "cardList", parameterTypes = "java.util.List",
            queryFileds = "custId", resultMatchQueryFileds = "custId")
    public static class ListLine extends Line {
        ListLine(String custId) {
            super(custId);
        }
    }

    /**
     * noSuchBean names no bean, so the async task fails and surfaces as a CompletionException.
     */
    @LookUpQueryArrayMain(classNames = "noSuchBean", methodNames = "card", parameterTypes = "java.lang.String", queryFileds = "custId")
    public static class Stray {
        String custId = "C1";
    }

    public static class ListOrder {
        @Cascade
        List<ListLine> lines = List.of(new ListLine("C7"), new ListLine("C7"));
    }

    /**
     * Mapped as an entity so getReference returns a Hibernate proxy; custName is Transient, so JPA
     * ignores it and only the lookup sets it.
     */
    @Entity
    @Table(name = "TB_COMMON_CUST")
    @LookUpQueryArrayMain(classNames = "testLookups", methodNames = "card", parameterTypes = "java.lang.String",
            queryFileds = "custId", redisClassNamePrefix = "TEST:CUST")
    public static class CustRow {
        @Id
        Long pk;
        String custId;
        @Transient
        @LookUpQueryArrayItem(resultEntityType = CARD, sourceFiled = "custName")
        String custName;
    }

    @BeforeEach
    void clearCalls() {
        // The same TestLookups bean serves every test, so without clearing, earlier tests' calls
        // would be counted here.
        testLookups.calls.clear();
    }

    @Test
    void lookUpFillsLookupQueryFields() {
        Caller caller = new Caller();
        beanService.lookUp(caller);
        assertThat(caller.orgName).isEqualTo("North sales");
        // the typed method gets the values in the order of params
        assertThat(caller.whseName).isEqualTo("Shelf A");
    }

    @Test
    void lookUpPrefersTheMapMethodAndFollowsCascades() {
        Labels root = new Labels("R");
        root.list = List.of(new Labels("L"));
        root.set = Set.of(new Labels("S"));
        root.single = new Labels("O");
        beanService.lookUp(root);
        assertThat(root.viaMap).isEqualTo("map:R");
        assertThat(root.viaTyped).isEqualTo("typed:R");
        assertThat(root.kept).isEqualTo("before");
        assertThat(root.list.get(0).viaMap).isEqualTo("map:L");
        assertThat(root.set.iterator().next().viaTyped).isEqualTo("typed:S");
        assertThat(root.single.viaMap).isEqualTo("map:O");
    }

    @Test
    void fillDictInfoFillsAndClearsDictionaryNames() {
        Caller caller = new Caller();
        beanService.fillDictInfo(caller);
        assertThat(caller.sexName).isEqualTo("Female");
        // The unknown code 9 does not leave the earlier Female behind; the name becomes null.
        caller.sex = "9";
        beanService.fillDictInfo(caller);
        assertThat(caller.sexName).isNull();
    }

    @Test
    void loadAllLookUpFillsEveryObjectOfACollection() {
        List<Card> cards = List.of(new Card("C1"), new Card("C2"));
        beanService.loadAllLookUp(cards);
        assertThat(cards).extracting(c -> c.orgName, c -> c.sexName, c -> c.custName)
                .containsExactly(tuple("North sales", "Female", "bean C1"), tuple("North sales", "Female", "bean C2"));
    }

    @Test
    void arrayMainTakesRedisFirstAndTheBeanOtherwise() {
        // Written in the format Card reads: prefix, two colons, custId.
        redisTemplate.opsForValue().set("TEST:CUST::C1", new CustCard("C1", "redis C1"));
        Card cached = new Card("C1");
        Card missing = new Card("C2");
        beanService.loadAllLookUp(cached);
        beanService.loadAllLookUp(missing);
        assertThat(cached.custName).isEqualTo("redis C1");
        assertThat(missing.custName).isEqualTo("bean C2");
        // Only the Redis miss reaches the bean, as a plain String because card declares
        // java.lang.String.
        assertThat(testLookups.calls).containsExactly("C2");
    }

    @Test
    void childCollectionAsksTheBeanOnceForWhatRedisLacks() {
        redisTemplate.opsForValue().set("TEST:CUST::C1", new CustCard("C1", "redis C1"));
        Order order = new Order();
        beanService.loadAllLookUp(order);
        assertThat(order.lines).extracting(l -> l.custName).containsExactly("redis C1", "bean C2", "bean C3", "bean C2");
        assertThat(order.single.custName).isEqualTo("bean C4");
        // Two calls in all: List.of(C4) for the single line, and one batch for the list entries
        // Redis lacked. C1 came from Redis.
        assertThat(testLookups.calls).hasSize(2).contains(List.of("C4"))
                .anySatisfy(call -> assertThat((List<Object>) call).containsExactlyInAnyOrder("C2", "C3", "C2"));
    }

    @Test
    void childItemsWithAnInterfaceParameterAndNoPrefixAreAllFilled() {
        ListOrder order = new ListOrder();
        beanService.loadAllLookUp(order);
        assertThat(order.lines).extracting(l -> l.custName).containsExactly("bean C7", "bean C7");
    }

    @Test
    void loadAllLookUpAsyncFillsAnObjectAndACollection() {
        Card card = new Card("C5");
        beanService.loadAllLookUpAsync(card);
        // the dictionary name is read from the code that the lookup wrote
        assertThat(card).extracting(c -> c.orgName, c -> c.orgKind, c -> c.sexName, c -> c.custName)
                .containsExactly("North sales", "Sales org", "Female", "bean C5");
        List<Caller> callers = new ArrayList<>(List.of(new Caller()));
        beanService.loadAllLookUpAsync(callers);
        assertThat(callers.get(0).orgName).isEqualTo("North sales");
        assertThat(callers.get(0).sexName).isEqualTo("Female");
        assertThat(callers.get(0).whseName).isEqualTo("Shelf A");
    }

    @Test
    void loadAllLookUpAsyncStopsItsThreadsWhenATaskFails() throws InterruptedException {
        // Baseline count, so pools already running before the call are not counted against the
        // loader.
        long before = poolThreads();
        assertThatThrownBy(() -> beanService.loadAllLookUpAsync(new Stray())).isInstanceOf(CompletionException.class);
        // Polls at most 100 times 50 ms, about five seconds, for the loader's threads to end.
        for (int i = 0; i < 100 && poolThreads() > before; i++) {
            Thread.sleep(50);
        }
        assertThat(poolThreads()).isLessThanOrEqualTo(before);
    }

    private static long poolThreads() {
        // Matches the pool-N-thread-M names that Executors' default thread factory gives.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("pool-\\d+-thread-\\d+")).count();
    }

    /**
     * Transactional keeps a persistence context open for the whole test, so the proxies below can
     * initialise lazily.
     */
    @Test
    @Transactional
    void deproxyUnwrapsAHibernateProxy() {
        CustMainQryInfo proxy = custQryRepository.getReferenceById(1L);
        assertThat(proxy).isInstanceOf(HibernateProxy.class);
        CustMainQryInfo real = beanService.deproxy(proxy);
        assertThat(real).isNotInstanceOf(HibernateProxy.class);
        assertThat(real.getCustId()).isEqualTo("C100");
        // loadAllLookUp fills the array fields of the entity behind a proxy, alone or in a collection
        CustRow one = entityManager.getReference(CustRow.class, 1L);
        CustRow two = entityManager.getReference(CustRow.class, 2L);
        beanService.loadAllLookUp(one);
        beanService.loadAllLookUp(List.of(two));
        // Read through deproxy, because the field on the proxy object itself is not the entity's
        // field and would not show the value.
        assertThat(beanService.deproxy(one).custName).isEqualTo("bean C100");
        assertThat(beanService.deproxy(two).custName).isEqualTo("bean C200");
    }
}
